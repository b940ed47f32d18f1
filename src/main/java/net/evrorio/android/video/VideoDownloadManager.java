/*
 * Tracks video ad models whose APKs are downloaded and reacts to download-manager callbacks for
 * them. At construction, models are restored from the ad manager's preferences. They are matched
 * to tasks by URL hash, and a pending model is adopted when a start or completion callback for its
 * URL arrives. Callbacks are forwarded to each model's listener and posted as messages to the ad
 * manager's handler. serializeModels produces a JSON array in the same per-model form that
 * restoreModels parses.
 */
package net.evrorio.android.video;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

import net.evrorio.android.base.common.codec.ParamEncoder;
import net.evrorio.android.base.common.download.listener.DownloadTaskListener;
import net.evrorio.android.base.common.download.task.DownloadTask;
import net.evrorio.android.base.common.util.PackageUtils;
import net.evrorio.android.base.core.app.record.AppRecordStore;
import net.evrorio.android.base.core.download.manager.DownloadManager;
import net.evrorio.android.base.core.download.manager.DownloadSource;
import net.evrorio.android.base.core.download.service.launch.DownloadStarter;
import net.evrorio.android.base.core.model.download.DownloadConfig;
import net.evrorio.android.lib.util.storage.DirectoryUtils;
import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.settings.values.Paths;
import net.evrorio.android.st.AdActionHelper;
import net.evrorio.android.video.listener.VideoApkDownloadListener;
import net.evrorio.android.video.model.VideoAdData;
import net.evrorio.android.video.model.VideoInfoModel;

import org.json.JSONArray;

public class VideoDownloadManager implements DownloadTaskListener {
	private DownloadNotifier notifier;
	
	private Context context;
	private VideoAdManager adManager;
	private DownloadManager downloadManager;
	private ArrayList<VideoInfoModel> models;
	/**
	 * A model set via setPendingModel that joins models only once a task with an equal URL reports
	 * start or completion.
	 */
	private VideoInfoModel pendingModel;
	
	public VideoDownloadManager(Context c, VideoAdManager m) {
		context = c;
		downloadManager = DownloadManager.getInstance(context.getApplicationContext());
		adManager = m;
		models = new ArrayList<VideoInfoModel>();
		
		try {
			restoreModels();
			
			// remind the user of the most recent downloaded apk
			if(Build.VERSION.SDK_INT > 15) {
				// The newest restored model is the last one in the list, so it is the one offered
				// for install.
				if(models != null && models.size() > 0) {
					VideoInfoModel lastModel = models.get(models.size() - 1);
					notifier = new DownloadNotifier(context, lastModel);
					notifier.showInstallNotification();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setPendingModel(VideoInfoModel model) {
		pendingModel = model;
	}
	
	@Override
	public void onDownloadPending(DownloadTask task) {
	}

	/**
	 * Compares the hash of each model URL with the hash of the task key and returns the first
	 * matching index, or -1 when none matches or the scan throws.
	 */
	public int indexOfTask(DownloadTask task) {
		int index = -1;
		
		try {
			for(int i = 0; i < models.size(); i++) {
				VideoInfoModel m = models.get(i);
				if(m.url.hashCode() == task.getKey().hashCode()) {
					index = i; break;
				}
			}
		} catch(Exception e) { 
			e.printStackTrace();
		}
		
		return index;
	}
	
	/**
	 * Adoption needs three things: a pending model exists, it is not already tracked, and its URL
	 * equals the task URL. It attaches the task and appends the model, so the model's index is
	 * then size minus one.
	 */
	private boolean adoptPendingModel(DownloadTask task) {
		if(pendingModel != null && !models.contains(pendingModel) && task.getUrl().equals(pendingModel.url)) {
			pendingModel.setDownloadTask(task);
			models.add(pendingModel);
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onDownloadStart(DownloadTask task) {
		try {
			int index = indexOfTask(task);
			
			// A task that neither matches a tracked model nor the pending one is ignored entirely,
			// and no message is sent.
			if(index == -1) {
				if(adoptPendingModel(task))
					index = models.size() - 1;
				else
					return;
				
				adManager.handler.sendEmptyMessage(14);
			} else
				adManager.handler.sendEmptyMessage(14);
			
			if(index > -1) {
				VideoApkDownloadListener listener = models.get(index).getDownloadListener();
				if(listener != null)
					listener.onApkDownloaidStart();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadComplete(DownloadTask task) {
		try {
			int index = indexOfTask(task);
			
			// A completion for an untracked URL can still adopt the pending model, for example
			// when the start callback was missed.
			if(index < 0)
				if(adoptPendingModel(task)) {
					index = models.size() - 1;
					adManager.handler.sendEmptyMessage(14);
				}
			
			if(index > -1) {
				VideoInfoModel model = models.get(index);
				model.isDownloadComplete = true;
				// The saved path is what restoreModels later checks for existence and what install
				// falls back to.
				model.spath = task.getFile().getPath();
				
				if(adManager.handler != null) {
					Message m = new Message();
					m.what = 15;
					// Message 15 carries the completed model's id as its obj, so the handler can
					// tell which model finished.
					m.obj = models.get(index).id;
					adManager.handler.sendMessage(m);
				}
				
				VideoApkDownloadListener listener = models.get(index).getDownloadListener();
				if(listener != null)
					listener.onApkDownloadSuccess();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDownloadFail(DownloadTask task) {
		int index = indexOfTask(task);
		if(index > -1) {
			VideoApkDownloadListener listener = models.get(index).getDownloadListener();
			if(listener != null)
				listener.onApkDownloadFail();
		}
	}

	@Override
	public void onDownloadStopped(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task, long total, long current, int progress, long speed) {
		try {
			int index = indexOfTask(task);
			if(index > -1) {
				VideoApkDownloadListener listener = models.get(index).getDownloadListener();
				
				if(listener != null)
					listener.onApkDownloadProgressUpdate(total, current, progress, speed);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first model whose URL hash equals the removed task's hash is dropped.
	 */
	@Override
	public void onDownloadRemoved(int hash) {
		try {
			for(int i = 0; i < models.size(); i++) {
				VideoInfoModel m = models.get(i);
				
				if(m.url.hashCode() == hash) {
					models.remove(i);
					break;
				}
			}
		} catch(Exception e) { 
			e.printStackTrace();
		}
	}
	
	public ArrayList<VideoInfoModel> getModels() {
		return models;
	}
	
	/**
	 * Only the last model in the list is considered, and it is installed only if it is flagged
	 * complete.
	 */
	public void installLastCompleted() {
		try {
			
			if(models.size() > 0 && models.get(models.size()-1).isDownloadComplete) {
				installApk(models.get(models.size() - 1).getFileDownloadTask());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops at the first model with this id that is complete. It prefers the attached task's file
	 * and otherwise restarts installation when the ad data has a non-zero id.
	 */
	public void installModelById(String id) {
		for(VideoInfoModel m: models){
			if(m.id.equals(id) && m.isDownloadComplete) {
				if(m.getFileDownloadTask() != null)
					installApk(m.getFileDownloadTask());
				else if(m.data != null && m.data.id != 0)
					startModelInstall(m);
				break;
			}
		}
	}

	/**
	 * Registers this manager for callbacks, then builds a config from the ad data. If the store
	 * has no record for the ad, the APK is downloaded through AdActionHelper; otherwise the local
	 * file at spath is installed. In both cases the config is handed to DownloadStarter with code
	 * 7.
	 */
	public void startModelInstall(VideoInfoModel m) {
		try {
			DownloadManager.getInstance(context).addListener(this);
			DownloadConfig config = new DownloadConfig();
			VideoAdData videoData=m.data;
			if (videoData != null) {
				config.setDownloadUrl(videoData.url);
				config.setFileName(videoData.fileName);
				config.setSaveDir(Paths.downloadDir);
				config.setParams(ParamEncoder.encode("entc=3&videoid=" + videoData.id));
				if (AppRecordStore.getInstance(context.getApplicationContext()).find(
						context.getApplicationContext(),m.data.id,DownloadSource.current()) == null) {
					AdActionHelper.downloadApk(context, m.data, m.data.url, 24, null);
				} else {
					PackageUtils.install(context.getApplicationContext(), m.spath);
				}
				
				if (config != null)
					DownloadStarter.start(context.getApplicationContext(), config, 7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Launches the install for the task's file, then re-submits the task's stored config. It
	 * returns false when the download manager has no config for the task or something throws.
	 */
	private boolean installApk(DownloadTask task) {
		try {
			PackageUtils.install(context.getApplicationContext(), task.getFile().getPath());
			DownloadConfig config = downloadManager.getConfig(task);
			if(config == null)
				return false;
			DownloadStarter.start(context.getApplicationContext(), config, 7);
			
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Removes the first model with this id and deletes its file, taken from the task if one is
	 * attached and otherwise from spath; returns false if no id matches.
	 */
	public boolean deleteModelById(String id) {
		try {				
			for(int i = 0; i < models.size(); i++) {
				VideoInfoModel m = models.get(i);
				
				if(m.id.equals(id)) {
					models.remove(i);
					DirectoryUtils.delete(m.getFileDownloadTask() != null ? m.getFileDownloadTask().getFile() : new File(m.spath));
					return true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns an empty string if any model fails to serialize, never a partial array.
	 */
	public String serializeModels() {
		try {				
			
			JSONArray arr = new JSONArray();
			for(int i = 0; i < models.size(); i++) {
				VideoInfoModel m = models.get(i);
				arr.put(m.serialize());
			}

			return arr.toString();
		} catch(Exception e) {
		}
		
		return "";
	}
	
	/**
	 * Reads the "models" preference as a JSON array and deserializes each element into a fresh
	 * model.
	 */
	private void restoreModels() {
		try {
			String strJson = adManager.prefs.getString("models", "");
			
			JSONArray arr = JsonReader.parseArray(strJson);
			
			if(arr != null) {
				for(int i = 0; i < arr.length(); i++) {
					String str = arr.get(i).toString();
					
					VideoInfoModel model = new VideoInfoModel();
					model.deserialize(str);
					// keep only complete entries whose downloaded file still exists
					if(!StringUtils.isEmpty(model.id) && !StringUtils.isEmpty(model.url) && !StringUtils.isEmpty(model.spath) && (new File(model.spath)).exists())
						models.add(model);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
