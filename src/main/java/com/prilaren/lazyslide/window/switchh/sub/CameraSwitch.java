/*
 * Opens the system still-image camera app whenever the switch is modified.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

public class CameraSwitch extends ASwitch {

	public CameraSwitch(Context context) {
		super(context);
	}

	@Override
	public IStatus.Ret<Integer> modify() {
		startCamer();
		return ret(true);
	}

	private void startCamer() {
		Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		// The new-task flag is needed to call startActivity from a context outside an activity.
		cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(cameraIntent);
	}

}
