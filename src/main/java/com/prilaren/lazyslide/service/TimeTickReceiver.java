/*
 * For every broadcast it receives, it ignores the intent and calls ServiceMonitor.StartService
 * with the receiving context.
 */
package com.prilaren.lazyslide.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilaren.lazyslide.helper.ServiceMonitor;

public class TimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceMonitor.StartService(context);
	}

}
