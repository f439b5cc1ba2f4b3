/*
 * Settings row whose release handler is empty. A release only resets the background and calls
 * performClick through the base layout.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class UserSettingItem_setting extends UserSettingItem_Layout {
	public UserSettingItem_setting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingItem_setting(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_setting(Context context) {
		this(context, null);
	}

	@Override
	public void handleActionUp(View v, MotionEvent event) {
	}
}
