/*
 * Reports and cycles the ringer mode through the audio manager, and opens the system sound
 * settings on request.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

public class AudioSwitch extends ASwitch {
	
	private AudioManager audioManager;

	public AudioSwitch(Context context) {
		super(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public int query() {
		int mode = audioManager.getRingerMode();
		// The platform values are silent 0, vibrate 1 and normal 2, so anything above normal is
		// reported as normal.
		if (mode <= AudioManager.RINGER_MODE_NORMAL) {
			return audioManager.getRingerMode();
		} else {
			return AudioManager.RINGER_MODE_NORMAL;
		}
	}

	/**
	 * AudioManager.RINGER_MODE_NORMAL 普通模式
	 * AudioManager.RINGER_MODE_SILENT 静音
	 * AudioManager.RINGER_MODE_VIBRATE震动
	 */
	@Override
	public IStatus.Ret<Integer> modify() {
		int last = audioManager.getRingerMode();
		// Adding one modulo three cycles silent to vibrate to normal and back. From normal (2),
		// the next mode is silent (0).
		audioManager.setRingerMode((last+1)%3);
		return ret(true);
	}
	
	@Override
	public boolean enterSetting() {
		context.startActivity(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
