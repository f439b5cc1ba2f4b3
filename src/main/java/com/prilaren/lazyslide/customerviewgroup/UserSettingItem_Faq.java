/*
 * Settings row that, on touch release, logs a "Feedback" button event and starts FAQActivity. It
 * relies on the base layout's touch listener for pressed feedback and for calling handleActionUp.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilaren.lazyslide.FAQActivity;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;

public class UserSettingItem_Faq extends UserSettingItem_Layout {
	public UserSettingItem_Faq(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingItem_Faq(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_Faq(Context context) {
		this(context, null);
	}

	@Override
	public void handleActionUp(View v, MotionEvent event) {
		SlideGoogleAnalytics.getInstance().logButtonEvent("Feedback");
		Intent intent = new Intent(getContext(), FAQActivity.class);
		getContext().startActivity(intent);
	}
}
