/*
 * Reads and toggles the default Bluetooth adapter. query() reports 1 for on or turning on, 0
 * otherwise, and -1 when the device has no adapter. modify() refuses while the adapter is
 * mid-transition and otherwise flips it.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

public class BlueToothSwitch extends ASwitch {

	/**
	 * Fetched once when the switch is created. It is null when the device has no Bluetooth, which
	 * every method checks first.
	 */
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	public BlueToothSwitch(Context context) {
		super(context);
	}

	@Override
	public int query() {
		if (adapter != null) {
			int state = adapter.getState();
			if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON)
				return 1;
			else
				return 0;
		} else
			return -1;
	}

	@Override
	public IStatus.Ret<Integer> modify() {
		if (adapter == null) return ret(false);
		int state = adapter.getState();
		// Requests made during a transition are rejected rather than queued.
		if (state == BluetoothAdapter.STATE_TURNING_ON
				|| state == BluetoothAdapter.STATE_TURNING_OFF) {
			return ret(false);
		}
		// op carries the requested state back: -1 when disabling, 1 when enabling.
		int op = -1;
		if (state == BluetoothAdapter.STATE_ON) {
			adapter.disable();
		} else {
			adapter.enable();
			op = 1;
		}
		return new IStatus.Ret<Integer>(true, op);
	}	

	@Override
	public boolean enterSetting() {
		if (adapter == null) return false;
		context.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

}
