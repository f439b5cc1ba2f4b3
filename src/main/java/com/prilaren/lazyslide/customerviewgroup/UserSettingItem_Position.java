/*
 * Settings row that builds its position popup once, at construction, from the
 * user_setting_position_popup layout. On touch release it logs an event and passes the row itself
 * to the popup's popWindow.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prilaren.lazyslide.customerviewgroup.position.UserSettingPositionPopup;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;

import org.weltetec.lazyslide.R;

public class UserSettingItem_Position extends UserSettingItem_Layout {
	private UserSettingPositionPopup positionPopup;
	
	public UserSettingItem_Position(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initPositionPopupWindow();
	}

	public UserSettingItem_Position(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_Position(Context context) {
		this(context, null);
	}
	
	@Override
	public void handleActionUp(View v, MotionEvent event) {
		SlideGoogleAnalytics.getInstance().logButtonEvent("set touch position");
		positionPopup.popWindow(this);
	}
	
	private void initPositionPopupWindow() {
		// Inflates with the application context and a null parent. Without a parent, the XML
		// root's layout params are not applied.
		View view = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.user_setting_position_popup, null);
		positionPopup = new UserSettingPositionPopup(view);
	}
}
