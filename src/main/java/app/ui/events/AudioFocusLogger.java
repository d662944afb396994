/*
 * Audio focus listener that only logs each focus change value; expr picks which of two message
 * templates is used, and the change itself is not acted on.
 */
package app.ui.events;

import android.media.AudioManager;

import logging.Logger3;

public final class AudioFocusLogger implements AudioManager.OnAudioFocusChangeListener {
	public final int expr;

	public AudioFocusLogger(int expr) {
		this.expr = expr;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		switch (this.expr) {
			case 0:
				Object[] objArr = {Integer.valueOf(focusChange)};
				Logger3.instance.log("Audio focus change: %d", objArr);
				return;
			default:
				Object[] objArr2 = {Integer.valueOf(focusChange)};
				Logger3.instance.log("\u0421\u043c\u0435\u043d\u0430 \u0430\u0443\u0434\u0438\u043e\u0444\u043e\u043a\u0443\u0441\u0430: %d", objArr2);
				return;
		}
	}
}
