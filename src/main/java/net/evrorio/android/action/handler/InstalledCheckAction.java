/*
 * Checks a JSON array of package names with AppInstallChecker and returns, in input order, one
 * object per name holding the name and a 1 or 0 installed flag, wrapped in a code-0 result. A
 * missing array gives code 2, and a missing request or context or any throwable gives null.
 */
package net.evrorio.android.action.handler;

import android.content.Context;

import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;
import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.sdk.base.pkg.AppInstallChecker;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledCheckAction extends BaseAction {
	@Override
	protected JSONObject handle(ActionRequest request,
			ActionParams params,
			JSONObject content) {
		try {
			if(request == null) return null;
			Context ctx = request.getContext();
			if(ctx == null) return null;
			
			JSONArray packageInfos = JsonReader.getArray(content, "", null);
			if(packageInfos == null) return createResult(2);
			
			JSONArray subcontents = new JSONArray();
			for(int i=0;i<packageInfos.length();++i)
			{
				// Elements read as null are skipped, so the output can be shorter than the input
				// and its indices need not match the input's.
				final String packageName = JsonReader.getString(packageInfos, i, null);
				if(packageName == null) continue;
				
				JSONObject subcontent = new JSONObject();
				subcontent.put("", packageName);
				if(AppInstallChecker.isInstalled(ctx, packageName)){
					subcontent.put("", 1);
				}else{
					subcontent.put("", 0);
				}				
				subcontents.put(subcontent);
			}
			
			JSONObject resp = createResult(0);
			JSONObject jcontent = new JSONObject();
			jcontent.put("", subcontents);
			resp.put("", jcontent);
			
			return resp;
		}catch(Throwable e) {
			
		}
		
		return null;
	}
}
