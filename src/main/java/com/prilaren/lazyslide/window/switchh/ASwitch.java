/*
 * Default switch with no behaviour; SwitchGroup uses it as the fallback for unknown keys and as
 * the type of the switches it stores.
 */
package com.prilaren.lazyslide.window.switchh;

import android.content.Context;

public class ASwitch implements ISetting, IStatus {

	protected Context context;

	public ASwitch(Context context) {
		this.context = context;
	}

	@Override
	public int query() {
		return 0;
	}

	@Override
	public Ret<Integer> modify() {
		return ret(false);
	}

	@Override
	public boolean enterSetting() {
		return false;
	}

	/**
	 * Pairs the success flag with a fresh query, so callers get the state after the change.
	 */
	protected Ret<Integer> ret(boolean suc) {
		return new Ret<Integer>(suc, query());
	}
}
