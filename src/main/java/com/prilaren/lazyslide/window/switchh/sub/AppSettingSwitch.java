/*
 * Opens either an ad screen or the user settings screen, chosen by how many times the slide has
 * been shown. modify() and enterSetting() both go through the same routine, and query() always
 * reports 0.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.content.Context;
import android.content.Intent;

import com.prilaren.lazyslide.UserSettingActivity;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

import org.weltetec.adproject.AdActivity;

public class AppSettingSwitch extends ASwitch {

	public AppSettingSwitch(Context context) {
		super(context);
	}
	
	@Override
	public int query() {
		return 0;
	}
	
	@Override
	public IStatus.Ret<Integer> modify() {
		enter();
		return ret(true);
	}
	
	@Override
	public boolean enterSetting() {
		enter();
		return true;
	}
	
	private void enter() {
		// Once the stored show count reaches showAdNeedTimes, the ad activity opens instead of
		// settings. The new-task flag lets the activity start from a context that is not an
		// activity.
		if (SharedPreferenceUtil.getInstance().getSlideShowTimes() >= SharedPreferenceUtil.showAdNeedTimes) {
		    context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
		    context.startActivity(new Intent(context, UserSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
	
}
