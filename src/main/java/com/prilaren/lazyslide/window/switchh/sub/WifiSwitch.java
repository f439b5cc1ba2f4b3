/*
 * Reports and toggles Wi-Fi. It reads the Wi-Fi NetworkInfo state from the connectivity manager
 * and switches the radio with WifiManager.setWifiEnabled. enterSetting() opens the Wi-Fi settings
 * screen.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

public class WifiSwitch extends ASwitch {

	public WifiSwitch(Context context) {
		super(context);
	}

	@Override
	public int query() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		boolean iskeep = false;
		// CONNECTING counts as on, so query() reports 1 while a connection is being made.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			iskeep = true;
		} else {
			iskeep = false;
		}
		return iskeep?1:0;
	}

	@Override
	public IStatus.Ret<Integer> modify() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// Requests made mid-transition are rejected without touching the radio.
		if (wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.DISCONNECTING) {
			return ret(false);
		}
		boolean iskeep = false;
		// Only CONNECTED counts as on. Wi-Fi that is enabled but not connected reads as off and
		// gets an enable request.
		if (wifi == NetworkInfo.State.CONNECTED) {
			iskeep = true;
		} else {
			iskeep = false;
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(!iskeep);
		// The returned value is the requested state. The boolean result of setWifiEnabled is not
		// checked.
		return new IStatus.Ret<Integer>(true,!iskeep?1:0);
	}
	
	@Override
	public boolean enterSetting() {
		context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

}
