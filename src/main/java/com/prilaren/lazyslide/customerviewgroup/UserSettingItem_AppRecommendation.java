/*
 * Settings row that, when a touch is released on it, logs an "App Recommendations" button event
 * and starts AdActivity. All three constructors chain to the base layout constructor, which
 * installs the touch listener that calls handleActionUp.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;

import org.weltetec.adproject.AdActivity;

public class UserSettingItem_AppRecommendation extends UserSettingItem_Layout {
	public UserSettingItem_AppRecommendation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingItem_AppRecommendation(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_AppRecommendation(Context context) {
		this(context, null);
	}

	@Override
	public void handleActionUp(View v, MotionEvent event) {
		SlideGoogleAnalytics.getInstance().logButtonEvent("App Recommendations");
		Intent intent = new Intent(getContext(), AdActivity.class);
		getContext().startActivity(intent);
	}
}
