/*
 * Singleton registry that maps positions 0 to 8 to switch objects and display names. start must be
 * called with a Context before use: it creates the fallback empty switch and fills the map. modify
 * and enterSetting use the fallback for unknown keys. queryForPosition and the brightness methods
 * read the map directly and cast key 3 to LightSwitch.
 */
package com.prilaren.lazyslide.window.switchh;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prilaren.lazyslide.window.switchh.sub.AccelerateSwitch;
import com.prilaren.lazyslide.window.switchh.sub.AppSettingSwitch;
import com.prilaren.lazyslide.window.switchh.sub.AudioSwitch;
import com.prilaren.lazyslide.window.switchh.sub.BlueToothSwitch;
import com.prilaren.lazyslide.window.switchh.sub.CameraSwitch;
import com.prilaren.lazyslide.window.switchh.sub.FlashSwitch;
import com.prilaren.lazyslide.window.switchh.sub.LightSwitch;
import com.prilaren.lazyslide.window.switchh.sub.MobileSwitch;
import com.prilaren.lazyslide.window.switchh.sub.WifiSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwitchGroup {

	public static final SwitchGroup instance = new SwitchGroup();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, ASwitch> map = new LinkedHashMap<>();
	private Context context;
	/**
	 * Returned by getSwitch for keys with no entry; it reports state 0 and a failed modify.
	 */
	private ASwitch empty;

	private SwitchGroup() {
	}

	private static HashMap<Integer, String> nameMap = new HashMap<>();

	static {
		nameMap.put(0, "Camera");
		nameMap.put(1, "Blue Tooth");
		nameMap.put(2, "Volume");
		nameMap.put(3, "Brightness");
		nameMap.put(4, "Booster");
		nameMap.put(5, "Flash");
		nameMap.put(6, "WiFi");
		nameMap.put(7, "Data");
		nameMap.put(8, "Lazy Slide");
	}

	private static final int LightKey = 3;

	/**
	 * Returns null for an index outside 0 to 8.
	 */
	public String getSwitchName(int index) {
		return nameMap.get(index);
	}

	/**
	 * Each call makes new switch objects under the same keys, replacing the earlier ones.
	 */
	public void start(Context context) {
		this.context = context;
		empty = new ASwitch(context);
		init();
	}

	private void init() {
		map.put(0, new CameraSwitch(context));
		map.put(1,
				new BlueToothSwitch(context));
		map.put(2, new AudioSwitch(context));
		map.put(3, new LightSwitch(context));
		map.put(4, new AccelerateSwitch(
				context));
		map.put(5, new FlashSwitch(context));
		map.put(6, new WifiSwitch(context));
		map.put(7, new MobileSwitch(context));
		map.put(8, new AppSettingSwitch(
				context));
	}

	private ASwitch getSwitch(int key) {
		ASwitch aSwitch = map.get(key);
		if (null == aSwitch)
			aSwitch = empty;
		return aSwitch;
	}

	/**
	 * Returns one state per stored switch, in position order, or an empty list before start.
	 */
	public List<Integer> query() {
		List<Integer> ret = new ArrayList<>();
		for (ASwitch s : map.values()) {
			ret.add(s.query());
		}
		return ret;
	}

	public int queryForPosition(int position) {
		// There is no fallback here: a key with no entry, or a call before start, throws
		// NullPointerException.
		return map.get(position).query();
	}

	public IStatus.Ret<Integer> modify(int key) {
		return getSwitch(key).modify();
	}

	public boolean enterSetting(int key) {
		return getSwitch(key).enterSetting();
	}

	public void initBrightness() {
		// Depends on init having put a LightSwitch under key 3.
		LightSwitch sw = (LightSwitch) map.get(LightKey);
		sw.initBrightness();
	}

	public int getBrightness() {
		return (((LightSwitch) map.get(LightKey)).getBrightness());
	}

	/**
	 * PageSwitch passes a value from 0 to 255, derived from the seek bar's percentage.
	 */
	public void changeBrightness(int brightness) {
		((LightSwitch) map.get(LightKey)).onLightChanged(brightness);
	}
}
