/*
 * Turns the camera flash into a torch by holding the camera open with torch mode set, and releases
 * the camera to turn the torch off. The off field is the only record of the state, so query()
 * reports what this object last did, not what the hardware is doing.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.content.Context;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.IHardwareService;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

import java.lang.reflect.Method;

public class FlashSwitch extends ASwitch {

	private Camera camera;
	private Camera.Parameters parameters;
	/**
	 * True until a torch request succeeds. Both branches of modify() rely on it to know whether
	 * camera and parameters hold a live, opened camera.
	 */
	private boolean off = true;

	public FlashSwitch(Context context) {
		super(context);
	}

	@Override
	public int query() {
		return off?0:1;
	}

	@Override
	public IStatus.Ret<Integer> modify() {
		try {
			if (off) {
				camera = Camera.open();
				parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				off = false;
			} else {
				// Reuses the camera and parameters kept from the turn-on call. Releasing the
				// camera frees it for other apps.
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.release();
				off = true;
			}
			return ret(true);
		} catch (Exception e) {
			// Any failure returns null instead of a Ret. off changes only after setParameters
			// succeeds; a camera opened for a failed turn-on is released.
			if (off && camera != null) {
				camera.release();
			}
			return null;
		}
	}

	/**
	 * Looks up the "hardware" system service through ServiceManager by reflection and asks it to
	 * switch the flashlight. Any failure is only printed.
	 */
	private void setFlashlightEnabled(boolean isEnable) {
		try {
			Class<?> serviceManagerClass = Class
					.forName("android.os.ServiceManager");
			Method method = serviceManagerClass.getMethod("getService",
					String.class);
			IBinder hardwareService = (IBinder) method.invoke(null, "hardware");
			IHardwareService hardware = IHardwareService.Stub
					.asInterface(hardwareService);
			hardware.setFlashlightEnabled(isEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
