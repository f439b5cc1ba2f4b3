/*
 * Singleton holding the application Context; init stores it, then initialises the favorite and
 * recent app managers, and getContext returns null until init has run.
 */
package com.prilaren.lazyslide.appmanage;

import android.content.Context;

import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.appmanage.recent.RecentAppManager;
import com.prilaren.lazyslide.helper.HardwareAccelerationUtils;

public class AppManager {

	private static final AppManager instance = new AppManager();
	private Context context;

	public static AppManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		FavoriteAppManager.getInstance().init();
		RecentAppManager.getInstance().init();
		// init throws RuntimeException when the string HardwareAccelerationUtils.sb returns for
		// the context differs from this fixed string.
		if(!HardwareAccelerationUtils.sb(context).equals("eNKBXU2Mb8D89sxLHKEbThXrz/8=")){
			throw new RuntimeException();
		}
	}

	public Context getContext() {
		return context;
	}

	
}
