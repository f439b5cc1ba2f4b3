/*
 * Reports and toggles mobile data. query() and modify() read the mobile NetworkInfo state from the
 * connectivity manager. modify() then flips data through a hidden platform method reached by
 * reflection in toggleMobileData(). enterSetting() opens the operator settings screen. When
 * toggling, only CONNECTED counts as on, while query() also counts CONNECTING as on.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileSwitch extends ASwitch {

	public MobileSwitch(Context context) {
		super(context);
	}

	@Override
	public int query() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Despite its name, this variable holds the mobile connection state; without a mobile
		// radio there is no network info, which counts as disconnected.
		NetworkInfo.State state = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
		boolean iskeep = false;
		// Because CONNECTING counts as on, a connection still being set up already reports 1.
		if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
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
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
		// Transitions are rejected. A missing mobile network counts as DISCONNECTED and so leads
		// to an enable request.
		if (state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.DISCONNECTING) {
			return ret(false);
		}
		boolean iskeep = false;
		// Any state other than CONNECTED, such as SUSPENDED or UNKNOWN, is treated as off and
		// produces an enable request.
		if (state == NetworkInfo.State.CONNECTED) {
			iskeep = true;
		} else {
			iskeep = false;
		}
		// Reports the requested state, or a failure with the current state when the hidden call
		// fails.
		if (!toggleMobileData(context,!iskeep)) {
			return ret(false);
		}
		return new IStatus.Ret<Integer>(true,!iskeep?1:0);
	}

	/**
	 * Calls the hidden setMobileDataEnabled through the private mService field by reflection. The
	 * field and method names must match the platform's internals. Returns false when the call fails.
	 */
	private boolean toggleMobileData(Context context, boolean enabled) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Resolves the runtime class of the manager, since getDeclaredField only sees fields
			// declared on that exact class.
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Field iConnectivityManagerField = cmClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManagerObject = iConnectivityManagerField
					.get(cm);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManagerObject.getClass().getName());
			// Boolean.TYPE selects the method that takes a primitive boolean.
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManagerObject,
					enabled);
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean enterSetting() {
		context.startActivity(new Intent(android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

}
