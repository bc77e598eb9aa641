package com.talsabex;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound; MediaPlayer.create answers null when the sound can't be played.
 */
public class AnimationSound {

	MediaPlayer player;

	public AnimationSound(Context context, int rawId) {
		player = MediaPlayer.create(context, rawId);
	}

	public void startsound() {
		if (player != null) {
			player.start();
		}
	}

	public void stopsound() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
