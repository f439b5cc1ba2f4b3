/*
 * Main settings screen. onCreate loads the layout, stores the like item and its popup in static
 * fields, and shows the on/off switch state. Each resume refreshes the switch image and shows the
 * favorite-app picker when FavoriteAppManager asks for it. It then checks a permission mode from
 * PermissionHelper and shows either a permission popup or the first-run slide guide, never both in
 * the same resume. onStop hides the guide, and onDestroy closes the favorite picker if it is open.
 */
package com.prilaren.lazyslide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.customerviewgroup.UserSettingItem_Like;
import com.prilaren.lazyslide.guide.FreshPermissionPopup;
import com.prilaren.lazyslide.guide.FreshSlideGuidePopup;
import com.prilaren.lazyslide.helper.PermissionHelper;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.like.LikePopupWindow;
import com.prilaren.lazyslide.window.SlidePopupView;
import com.prilaren.lazyslide.window.pagers.favorite.FavoriteAppSetting;

import org.weltetec.lazyslide.R;

public class UserSettingActivity extends Activity{
	
	
	/**
	 * Static so other classes can reach the like item and its popup. Both are replaced each time
	 * onCreate runs.
	 */
	public static UserSettingItem_Like like;
	public static LikePopupWindow likeWindow;
	
	private SlidePopupView popupSlide;
	private FreshSlideGuidePopup guidePopup;
	private FreshPermissionPopup permissionPopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the framework requires window features to be
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usersetting);
		
		like =(UserSettingItem_Like)this.findViewById(R.id.usersetting_like);
		likeWindow = new LikePopupWindow(this.getApplicationContext(), like);
		
		System.out.println("SDK version:"+Build.VERSION.SDK_INT);
		
		// Also run in onResume, so the image shows the current state after the switch is changed
		// elsewhere.
		initSwitchStat();
	}


	@Override
	protected void onDestroy() {
		if(FavoriteAppSetting.getInstance().isShowing()){
			FavoriteAppSetting.getInstance().hideSettingWindow();
		}
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		initSwitchStat();

		showAppChoiceWindow();
		Log.i("UserSettingActivity", "onResume");

		// MODE_IGNORED leads to the permission popup and MODE_ALLOWED may lead to the guide. Any
		// other mode shows neither.
		int permission = PermissionHelper.getPemission(24,getApplicationContext()) ;

		if(permission==AppOpsManager.MODE_IGNORED){
			// Created on first need and reused for the rest of this activity's life.
			if(permissionPopup==null){
				View permissionPopupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_fresh_permission,null);
                permissionPopup = new FreshPermissionPopup(permissionPopupView);
			}
			permissionPopup.showWindow((ViewGroup)findViewById(R.id.root_view));
		}

		boolean hasShowFreshGuide = SharedPreferenceUtil.getInstance().getSharedContentForBoolean(SharedPreferenceUtil.HAS_SHOW_FRESH_GUIDE,false);
		// The guide keeps appearing until the HAS_SHOW_FRESH_GUIDE preference reads true. This
		// screen only reads that flag and never sets it.
		if(!hasShowFreshGuide && permission==AppOpsManager.MODE_ALLOWED){
			if(guidePopup == null){
                View windowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_fresh_guide,null);
                // The guide is a shared singleton, so init attaches the newly inflated view once
                // per activity instance.
                guidePopup = FreshSlideGuidePopup.instance;
                guidePopup.init(windowView);
			}
			guidePopup.showWindow((ViewGroup)findViewById(R.id.root_view));
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		// Only the guide is hidden when the activity stops. The permission popup is left as it is.
		if(guidePopup!=null){
			this.guidePopup.hideWindow();
		}
	}


	private void showAppChoiceWindow(){
		boolean popup = FavoriteAppManager.getInstance().isPopAppSelectWindowFlag();
		if(popup){
			FavoriteAppSetting.getInstance().showSettingWindow();
			// Clearing the flag after showing the picker makes it appear once per request rather
			// than on every resume.
			FavoriteAppManager.getInstance().setPopAppSelectWindowFlag(false);
		}
	}
	
	private void initSwitchStat(){
		boolean flag = SharedPreferenceUtil.getInstance().isSlidesWitchOpen();
		ImageView imageView = (ImageView)findViewById(R.id.usersetting_switch_state);
		if(flag){
			imageView.setImageResource(R.drawable.btn_adjust_on);
		}else{
			imageView.setImageResource(R.drawable.btn_adjust_off);
		}
	}
}
