/*
 * Forwards clicks to the overlay's skipButton.handleClick, keeping the overlay so that the button
 * can be reached.
 */
package net.evrorio.android.video.controls;

import android.view.View;
import android.view.View.OnClickListener;

class SkipClickListener implements OnClickListener{

	final VideoControlsOverlay owner;
	
	SkipClickListener(VideoControlsOverlay owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.skipButton.handleClick();	
	}

}
