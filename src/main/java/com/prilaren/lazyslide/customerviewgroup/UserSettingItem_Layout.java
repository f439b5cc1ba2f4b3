/*
 * Base for the settings rows. The three-argument constructor attaches a touch listener. That
 * listener shows the pressed color on down and restores the default on up or cancel. On up it also
 * calls handleActionUp, which subclasses override, and then performClick.
 */
package com.prilaren.lazyslide.customerviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.weltetec.lazyslide.R;

public class UserSettingItem_Layout extends RelativeLayout {

	public UserSettingItem_Layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The other constructors chain here, so every subclass gets this listener.
		setOnTouchListener(createOnTouchListener());
	}

	public UserSettingItem_Layout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public UserSettingItem_Layout(Context context) {
		this(context, null);
	}
	
	public OnTouchListener createOnTouchListener() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.color.userSettingItem_press_bg);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.color.userSettingItem_default_bg);
					handleActionUp(v, event);
					// Runs after handleActionUp, so any OnClickListener sees the subclass action
					// already done. Up fires even if the finger moved off the row.
					v.performClick();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.color.userSettingItem_default_bg);
				}
				// Consuming every event, down included, keeps the later move, up and cancel events
				// coming to this listener.
				return true;
			}
		};
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	/**
	 * Default when a subclass does not override: only prints a line.
	 */
	public void handleActionUp(View v, MotionEvent event) {
		System.out.println("handleActionUp");
	}
}
