/*
 * Stores a context, an auto-fill flag, a title and a set of package names passed to the
 * constructor; the set reference is kept as given.
 */
package com.prilaren.lazyslide.appmanage;

import android.content.Context;

import java.util.HashSet;

public class AppSettingWindow {
	private boolean hasAutoFill;
	private String title;
	private HashSet<String> signAppPkgSet;
	private Context context;
	
	public AppSettingWindow(Context context,boolean hasAutoFill,String title,HashSet<String> signAppPkgSet) {
		this.context = context;
		this.hasAutoFill = hasAutoFill;
		this.title = title;
		this.signAppPkgSet  = signAppPkgSet;
	}
	
}
