package com.prilaren.lazyslide.window.switchh;

/**
 * Contract for a switch to open its settings, returning a boolean result.
 */
public interface ISetting {

	public boolean enterSetting();
}
