/*
 * Settings row that, on touch release, logs a "Like" button event and shows UserSettingActivity's
 * static likeWindow. That field must be set before the row is tapped.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilaren.lazyslide.UserSettingActivity;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;

public class UserSettingItem_Like extends UserSettingItem_Layout {
	public UserSettingItem_Like(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingItem_Like(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_Like(Context context) {
		this(context, null);
	}

	@Override
	public void handleActionUp(View v, MotionEvent event) {
		SlideGoogleAnalytics.getInstance().logButtonEvent("Like");
		UserSettingActivity.likeWindow.show();
	}
}
