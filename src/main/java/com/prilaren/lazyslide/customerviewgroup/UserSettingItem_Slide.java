/*
 * Settings row that flips the stored slide switch on each touch release. It writes the opposite of
 * the stored value, then shows the matching icon. When switching on, it also starts the service.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prilaren.lazyslide.helper.ServiceMonitor;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;

import org.weltetec.lazyslide.R;

/**
 * 应用设置栏上slide开关状态
 */
public class UserSettingItem_Slide extends UserSettingItem_Layout {
	public UserSettingItem_Slide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingItem_Slide(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_Slide(Context context) {
		this(context, null);
	}
	
	@Override
	public void handleActionUp(View v, MotionEvent event) {
		boolean slideSwitchOpen = SharedPreferenceUtil.getInstance().isSlidesWitchOpen();

		// The flag is already flipped here, and the branches below test the old value: true means
		// the switch was just turned off.
		SharedPreferenceUtil.getInstance().setSlidesWitch(!slideSwitchOpen);
		// Looked up on every release, so the row's layout must contain a usersetting_switch_state
		// ImageView.
		ImageView switchView = (ImageView) findViewById(R.id.usersetting_switch_state);
		if (slideSwitchOpen) {
			SlideGoogleAnalytics.getInstance().logButtonEvent("close open slide");
			// 当前是开，要关闭它
			switchView.setImageResource(R.drawable.btn_adjust_off);
		} else {
			// Only the switching-on path starts the service. The off path here only updates the
			// icon.
			SlideGoogleAnalytics.getInstance().logButtonEvent("open lazy slide");
			// 当前是关，要打开它
			switchView.setImageResource(R.drawable.btn_adjust_on);
			
			// 开启服务
			ServiceMonitor.StartService(getContext());
		}
	}
}
