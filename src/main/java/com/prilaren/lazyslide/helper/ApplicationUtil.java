/*
 * Collects installed and running package data through the PackageManager and ActivityManager held
 * by one shared instance. init must run before the instance methods, because it stores the context
 * and the two managers they read. getAllApplicationSorted orders user apps by the ranking from
 * AppStatMap. getAllApplicationSortedForConfig picks apps whose labels match FavoriteAppConfig.
 * The static helpers check network state and the system flag, and the remaining methods look up
 * single packages, running processes and the top activity.
 */
package com.prilaren.lazyslide.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaren.lazyslide.appdata.stat.AppStatInfo;
import com.prilaren.lazyslide.appdata.stat.AppStatMap;
import com.prilaren.lazyslide.appmanage.AppManager;
import com.prilaren.lazyslide.window.pagers.favorite.FavoriteAppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序工具类.
 */
public class ApplicationUtil {
	private static ApplicationUtil instance=new ApplicationUtil();
	private Context context;
	/**
	 * Used by getAllApplicationSorted to leave system apps out.
	 */
	private boolean filteSystemApp=true;
	private PackageManager pm;
	public static ApplicationUtil getInstance(){
		return instance;
	}
	public void init(Context context){
		this.context=context;
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		pm = context.getPackageManager();
	}
	/**
	 * 获取系统安装的所有可以运行的应用.并且获取到的列表是根据当前的启动次数来排序的.
	 */
	public List<PackageInfo> getAllApplicationSorted() {
		// Keyed by package name; this app's own package is never present.
		Map<String, PackageInfo> name_packageInfo = getAllInstalledPackageInfo(filteSystemApp);

		final List<PackageInfo> result = new ArrayList<>();
		List<AppStatInfo> sortedList = AppStatMap.instance.getAppListSorted();

		for (AppStatInfo ai:sortedList) {

			PackageInfo pi = name_packageInfo.get(ai.pkgName);

			if (pi != null)
				result.add(pi);

			// Removing each ranked name leaves only unranked apps for the tail. For stats [b, x,
			// a] and installed {a, b, c}, the result is [b, a, c]; x is skipped because it is not
			// installed.
			name_packageInfo.remove(ai.pkgName);
		}
		if (name_packageInfo.size() > 0) {
			// Unranked apps follow in HashMap iteration order, which is not defined.
			for (PackageInfo pi:name_packageInfo.values()) {
				result.add(pi);
			}
		}

		return result;
	}

	public List<PackageInfo> getAllApplicationSortedForConfig() {

		// Keys are lower-cased labels, with system apps included; when two apps share a label,
		// only the last one seen is kept.
		Map<String, PackageInfo> label_packageInfo = getAllInstalledPackageInfoForLable(false);

		final List<PackageInfo> resultList = new ArrayList<>();

		// Matches follow the order of the config list, and at most 8 are returned.
		for (String configName:FavoriteAppConfig.appLableList) {
			if(label_packageInfo.containsKey(configName.toLowerCase())){
				resultList.add(label_packageInfo.get(configName.toLowerCase()));
			}
			if(resultList.size()>=8){
				break;
			}
		}
		return resultList;
	}


	/**
	 * 获取安装的应用列表
	 * @param filteSystemApp 是否过滤系统应用
	 * @return 信息列表
	 */
	public Map<String, PackageInfo> getAllInstalledPackageInfo(boolean filteSystemApp){
		//获取手机内所有应用  
		List<PackageInfo> pList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		Map<String, PackageInfo> name_packageInfo = new HashMap<>();
		for (PackageInfo packageInfo:pList) {
			if(filteSystemApp&&isSystemApp(packageInfo.applicationInfo)){
				continue;
			}
			// Skips this app, so it never appears in its own list.
			if(context.getPackageName().equals(packageInfo.packageName)){
				continue;
			}
			name_packageInfo.put(packageInfo.packageName,packageInfo);
		}
		return name_packageInfo;	
	}

	/**
	 * 获取安装的应用列表
	 * @param filteSystemApp 是否过滤系统应用
	 * @return 信息列表
	 */
	public Map<String, PackageInfo> getAllInstalledPackageInfoForLable(boolean filteSystemApp){
		//获取手机内所有应用
		List<PackageInfo> pList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		Map<String, PackageInfo> lable_packageInfo = new HashMap<>();
		for (PackageInfo packageInfo:pList) {
			if(filteSystemApp&&isSystemApp(packageInfo.applicationInfo)){
				continue;
			}
			if(context.getPackageName().equals(packageInfo.packageName)){
				continue;
			}
			// Keying by lower-cased label lets getAllApplicationSortedForConfig match names
			// case-insensitively.
			lable_packageInfo.put(getApplicationLabel(packageInfo.applicationInfo).toLowerCase(),packageInfo);
		}
		return lable_packageInfo;
	}


	/**
	 * 根据ApplicationInfo获取应用名
	 */
	public String getApplicationLabel(ApplicationInfo appInfo){
		return context.getApplicationContext().getPackageManager().getApplicationLabel(appInfo).toString();
	}

	public PackageInfo getPackageInfoByName(String pName){
		PackageInfo packageInfo = null;
		// Returns null after logging when the package is not installed.
		try {
			packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(pName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	private ActivityManager am;
	/**
	 * 获取正在运行的程序
	 * @return 包名
	 */
	public List<String> getRunningAppNames(){
		List<ActivityManager.RunningAppProcessInfo>  apps = am.getRunningAppProcesses();
		List<String> appNames = new ArrayList<>();
		Map<String, ApplicationInfo> appInstalled = getAllInstalledAppInfo();
		// A package that runs in several processes is added once per process, so names can repeat.
		for (ActivityManager.RunningAppProcessInfo app : apps) {
			for (String name : app.pkgList) {
				// Running packages missing from the installed map are dropped, and system apps are
				// dropped below.
				ApplicationInfo info = appInstalled.get(name);
				if (info == null)
					continue;
				//过滤系统应用
				if (!isSystemApp(info))
					appNames.add(name);
			}
		}
		return appNames;
	}
	
	/**
	 * 获取正在运行的程序相关信息
	 * @return 应用信息列表
	 */
	public List<ApplicationInfo> getRunningAppInfos(){
		List<ActivityManager.RunningAppProcessInfo>  apps = am.getRunningAppProcesses();
		List<ApplicationInfo> appNames = new ArrayList<>();
		Map<String, ApplicationInfo> appInstalled = getAllInstalledAppInfo();
		// Same walk as getRunningAppNames, but it returns ApplicationInfo objects instead of
		// names.
		for (ActivityManager.RunningAppProcessInfo app : apps) {
			for (String name : app.pkgList) {
				ApplicationInfo info = appInstalled.get(name);
				if (info == null)
					continue;
				//过滤系统应用
				if (!isSystemApp(info))
					appNames.add(info);
			}
		}
		return appNames;
	}
	
	public Map<String, ApplicationInfo> getAllInstalledAppInfo(){
		List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        
        Collections.sort(listAppcations,new ApplicationInfo.DisplayNameComparator(pm));
		Map<String, ApplicationInfo> map = new HashMap<>();
		for (ApplicationInfo info : listAppcations) {
			map.put(info.packageName, info);
		}
		return map;
	}
	
	/**
	 * 检测网络是否连接
	 * @return 是否连接
	 */
	public static boolean isNetworkAvailable(Context context) {
        boolean available = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                // Returns true as soon as any network reports CONNECTED; a missing manager or an
                // empty list gives false.
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        available = true;
                        break;
                    }
                }
            }
        }
        return available;
    }	
	
	public static boolean isSystemApp(ApplicationInfo applicationInfo){
        // Tests the FLAG_SYSTEM bit of the application flags.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;  
	}

	/**
	 * 检测包名是否存在
	 * @return 是否存在
	 */
	public boolean isPkgNameIsExist(String pkgName){
		try {
			// Uses the context from AppManager, not the one given to init, and turns
			// NameNotFoundException into false.
			return AppManager.getInstance().getContext().getPackageManager().getPackageInfo(pkgName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取顶部Activity
	 */
	public ComponentName getCurrentActivity(){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the most recent task; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks.get(0).topActivity;
	}
}
