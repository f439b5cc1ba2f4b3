/*
 * Singleton for the user's whitelist of packages. getWhiteListApp reads the WHITE_LIST_APP string
 * set from SharedPreferences, falling back to a new empty HashSet when none is stored. init does
 * nothing.
 */
package com.prilaren.lazyslide.appmanage.whitelist;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 始终显示在应用行为栏上的app白名单
 * 从SharedPreference中读取配置，配置白名单列表
 */
public class WhiteListAppManager {
	
	private static final WhiteListAppManager instance = new WhiteListAppManager();
	
	public static WhiteListAppManager getInstance() {
		return instance;
	}
	
	public void init() {
		
	}
	
	// 从SharedPreferences中读取用户设置的需要展示在应用行为栏上的白名单，默认配置成空集合
	private Set<String> getWhiteListApp() {
		Set<String> whiteListAppSet = SharedPreferenceUtil.getInstance().getSharedContentForStringSet(SharedPreferenceUtil.WHITE_LIST_APP, new HashSet<String>());
		return whiteListAppSet;
	}
}
