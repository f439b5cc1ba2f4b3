/*
 * Manages screen brightness through the system settings provider. query() and modify() read and
 * flip automatic brightness mode. onLightChanged(), getBrightness() and initBrightness() write and
 * read the manual level with a floor of 70. initBrightness() takes a saved level from a private
 * shared-preferences file named "light". DataUtil wraps that file and BrightnessUtil wraps the
 * settings calls.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

public class LightSwitch extends ASwitch {
	private DataUtil dataHelper;
	private BrightnessUtil lightHelper;
	private static final int MinLightValue = 70;
	private static final String LightFileName = "light";
	private static final String LightKey = LightFileName;
	private int brightness;

	public LightSwitch(Context context) {
		super(context);
		// The context must be an Application instance, since it is cast directly.
		lightHelper = new BrightnessUtil((Application) context);
		dataHelper = new DataUtil(context, LightFileName);
	}

	public void onLightChanged(int newSystemBrightness) {
		// Values below 70 are raised to 70, so a request of 20 writes 70.
		if (newSystemBrightness < MinLightValue) {
			newSystemBrightness = MinLightValue;
		}
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
				newSystemBrightness);
		// Reads back what the settings provider now holds (-1 if absent) and writes that value
		// again through the helper.
		newSystemBrightness = Settings.System.getInt(
				context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
		lightHelper.setBrightness(newSystemBrightness);
	}

	public int getBrightness() {
		int brightness = lightHelper.getScreenBrightness();
		// Any level of 70 or below is reported as 70.
		if (brightness <= MinLightValue)
			brightness = MinLightValue;
		return brightness;
	}

	@Override
	public int query() {
		boolean isAuto = lightHelper.isAutoBrightness();
		if (isAuto) {
			// 0 means automatic mode, 1 manual.
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public IStatus.Ret<Integer> modify() {
		boolean isAuto = lightHelper.isAutoBrightness();
		if (isAuto) {
			lightHelper.stopAutoBrightness();
		}
		else {
			lightHelper.startAutoBrightness();
		}
		return ret(true);
	}
	
	@Override
	public boolean enterSetting() {
		context.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	public void initBrightness() {
		String light = dataHelper.getData(LightKey);
		// An empty string means no level was saved, so the current screen brightness is used
		// instead. A saved value that is not a number makes Integer.valueOf throw.
		if (!"".equals(light)) {
			brightness = Integer.valueOf(light);
		} else {
			brightness = lightHelper.getScreenBrightness();
		}
		// Enforces the floor, so a saved 50 becomes 70.
		brightness = brightness > MinLightValue ? brightness : MinLightValue;
		// The level is applied only in manual mode, leaving automatic brightness untouched.
		if (!lightHelper.isAutoBrightness()) {
			lightHelper.setBrightness(brightness);
		}
	}

	static class DataUtil {

		private SharedPreferences sp;

		public DataUtil(Context context, String name) {
			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}

		public void setData(String key, String value) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes to disk synchronously before returning.
			editor.commit();
		}

		public String getData(String key) {
			return sp.getString(key, "");
		}

	}

	static class BrightnessUtil {

		private Application application;

		public BrightnessUtil(Application application) {
			this.application = application;
		}

		public boolean isAutoBrightness() {
			// Falls back to false, meaning manual, when the mode setting is missing.
			boolean isAutoAdjustBright = false;
			try {
				isAutoAdjustBright = Settings.System.getInt(
						application.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return isAutoAdjustBright;
		}

		public int getScreenBrightness() {
			// Returns 0 when the setting cannot be read.
			int brightnessValue = 0;
			try {
				brightnessValue = Settings.System.getInt(
						application.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return brightnessValue;
		}

		public void setBrightness(int b) {
			Settings.System.putInt(application.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, b);
		}

		// 0为手动，1为自动
		public void stopAutoBrightness() {
			Settings.System.putInt(application.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}

		// 0为手动，1为自动
		public void startAutoBrightness() {
			Settings.System.putInt(application.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}

	}
}
