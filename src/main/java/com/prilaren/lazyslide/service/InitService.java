/*
 * A foreground service whose creation sets up the shared SuspendWindow with the application
 * context. onStartCommand returns START_STICKY, and onDestroy calls ServiceMonitor.StartService
 * after leaving the foreground.
 */
package com.prilaren.lazyslide.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.prilaren.lazyslide.helper.ServiceMonitor;
import com.prilaren.lazyslide.window.SuspendWindow;

public class InitService extends Service {
	private static final String LOG_TAG = "InitService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Notification notification = new Notification();
		startForeground(1, notification);
		// init gets the context before ctor runs. Because this is in onCreate, it happens once per
		// service instance, not once per start command.
		SuspendWindow.getInstance().init(getApplicationContext());
		SuspendWindow.getInstance().ctor();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stopForeground(true);
		ServiceMonitor.StartService(getApplicationContext());
		Log.i(LOG_TAG, "onDestroy");
	}

}
