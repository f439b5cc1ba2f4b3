/*
 * A foreground service that repeatedly works out which apps began running during a ten-second
 * window. Each onStartCommand submits a looping task to ThreadManager's single general executor
 * thread. Each pass refreshes the installed-app map and samples running app names twice, ten
 * seconds apart. It keeps only the names absent from the first sample, feeds them to AppStatMap,
 * then maps them to ApplicationInfo for RecentAppManager. onCreate initialises the database helper
 * before any start command arrives.
 */
package com.prilaren.lazyslide.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.util.Log;

import com.prilaren.lazyslide.appdata.LazySlideDbOpenHelper;
import com.prilaren.lazyslide.appdata.stat.AppStatMap;
import com.prilaren.lazyslide.appmanage.recent.RecentAppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.ServiceMonitor;
import com.prilaren.lazyslide.thread.RunnableTask;
import com.prilaren.lazyslide.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计app信息的后台service
 * 
 */
public class StatAppService extends Service{
	private static final String TAG = "StatAppService";
	/**
	 * The gap between the two samples, in milliseconds.
	 */
	private static final long SleepTime = 10000;
	
	/**
	 * This map is replaced at the start of every pass, and publicToThird reads it later on the
	 * same thread.
	 */
	private Map<String,ApplicationInfo> appInstalled;	//已安装的所有程序(name-->info)
	private List<String> appNewStart;					//新启动的所有程序

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		
		// 初始化数据库sqlite操作句柄
		LazySlideDbOpenHelper.init(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		
		/**
		 * 设置为前台service，并在后台线程中采集app信息
		 */
		Notification notification = new Notification();
		startForeground(1, notification);
		stat();
		
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForeground(true);
		ServiceMonitor.StartService(getApplicationContext());
		Log.i(TAG, "onDestroy");
	}
	
	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory");
	}

	@Override
	public void onTrimMemory(int level) {
	}
	
	// 获取最近开启的app，并更新map
	private void stat() {
		Runnable r = new RunnableTask() {
			@Override
			public void _run() {
				while (true) {
					try {
						/**获取手机的最新app信息*/
						appInstalled = ApplicationUtil.getInstance().getAllInstalledAppInfo();
						
						/**当前正在运行的app*/
						List<String> oldAppNames = ApplicationUtil.getInstance().getRunningAppNames();
						
						/**休眠10秒，开启关闭的状态就会变化了*/
						Thread.sleep(SleepTime);
						
						/**最新的数据*/
						List<String> newAppNames = ApplicationUtil.getInstance().getRunningAppNames();
						// removeAll drops every name seen in the first sample. For example, old
						// [a, b] and new [b, c] leave [c]; an app that stopped is not reported.
						newAppNames.removeAll(oldAppNames);
						appNewStart = newAppNames;
						
						// 更新内存表
						AppStatMap.instance.updateMap(appNewStart);
						
						// 更新最近使用的app
						publicToThird(appNewStart);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}

			}
		};
		ThreadManager.instance.execute(r);
	}
	
	/**
	 * Names with no entry in appInstalled are skipped. RecentAppManager still receives the list
	 * even when it is empty.
	 */
	private void publicToThird(List<String> appPackName) {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		
		for (String pname : appPackName) {
			ApplicationInfo info = appInstalled.get(pname);
			if (info != null) {
				apps.add(info);
			}
		}
		RecentAppManager.getInstance().updateRecentApp(apps);
	}
}
