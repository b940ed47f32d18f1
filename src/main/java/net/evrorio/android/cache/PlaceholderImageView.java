/*
 * Shows a bitmap decoded from embedded data when constructed. If decoding or display throws, it
 * falls back to a system close/cancel icon, and in every case it ends with center-crop scaling.
 */
package net.evrorio.android.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import net.evrorio.android.lib.util.io.DataDecoder;

public class PlaceholderImageView extends ImageView {
	public PlaceholderImageView(Context context) {
		super(context);
		try {
			byte[] bytes = DataDecoder.decode("");
			// BitmapFactory returns null instead of throwing on bad data, so only exceptions, such
			// as a null byte array, reach the fallback.
			setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		} catch (Throwable e) {
			try {
				// fall back to a built-in system drawable
				setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			} catch (Throwable e2) {
			}
		} finally {
			setScaleType(ScaleType.CENTER_CROP);
		}
		
	}
}
