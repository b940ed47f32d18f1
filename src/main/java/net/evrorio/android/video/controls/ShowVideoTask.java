/*
 * Makes the player's video view visible. startPlayback posts this 500 ms after setting the path,
 * and it does nothing once release() has cleared the view.
 */
package net.evrorio.android.video.controls;

import android.view.View;

class ShowVideoTask implements Runnable {
    final VideoPlayer owner;

    ShowVideoTask(VideoPlayer videoPlayer) {
        owner = videoPlayer;
    }

    @Override
    public void run() {
        try {
            if (owner.videoView != null) {
                owner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
