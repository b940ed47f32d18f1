package net.evrorio.android.video.controls;

import android.view.View;
import android.view.View.OnClickListener;

class SkipClickListener implements OnClickListener{

	final VideoControlsOverlay ref;
	
	SkipClickListener(VideoControlsOverlay ref){
		this.ref=ref;
	}
	
	@Override
	public void onClick(View v) {
		// Reads skipButton when clicked, not when the listener is built.
		ref.skipButton.handleClick();	
	}

}
