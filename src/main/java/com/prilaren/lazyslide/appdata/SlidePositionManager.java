/*
 * Holds the slide trigger settings in memory and copies them to preferences as one comma-separated
 * string: leftBottom, rightBottom, leftCenter, rightCenter, then length, with flags written as "1"
 * or "0". init loads the saved string. motify builds a new string, applies it and saves it.
 * popRight is kept in memory only.
 */
package com.prilaren.lazyslide.appdata;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

public class SlidePositionManager {

	private static SlidePositionManager instance = new SlidePositionManager();
	
	public static SlidePositionManager getInstance(){
		return instance;
	}
	
	/**
	 * These defaults apply until init runs.
	 */
	private boolean leftBottom = true;
	private boolean rightBottom = true;
	private boolean leftCenter = false;
	private boolean rightCenter = false;
	private int length = 50;
	private boolean popRight = true;
	
	public void init(){
		String str = SharedPreferenceUtil.getInstance().getSlidePositionSetting();
		update(str);
	}
	
	/**
	 * For example, motify(true,false,false,true,60) builds "1,0,0,1,60", so leftBottom and
	 * rightCenter become true and length becomes 60.
	 */
	public void motify(boolean leftBottom,boolean rightBottom,boolean leftCenter,boolean rightCenter,int length){
		StringBuilder sb = new StringBuilder();
		sb.append(boolToString(leftBottom)).append(",")
		.append(boolToString(rightBottom)).append(",")
		.append(boolToString(leftCenter)).append(",")
		.append(boolToString(rightCenter)).append(",")
		.append(String.valueOf(length));
		
		update(sb.toString());
		SharedPreferenceUtil.getInstance().setSlidePositionSetting(sb.toString());
	}
	
	public boolean isLeftBottom() {
		return leftBottom;
	}

	public boolean isRightBottom() {
		return rightBottom;
	}

	public boolean isLeftCenter() {
		return leftCenter;
	}

	public boolean isRightCenter() {
		return rightCenter;
	}

	public int getLength() {
		return length;
	}

	private void update(String str){
		// Needs at least five fields. Fewer throws ArrayIndexOutOfBoundsException, and a
		// non-numeric fifth field throws NumberFormatException. Any flag token other than "0"
		// reads as true.
		String[] temp = str.split(",");
		leftBottom = !temp[0].equals("0");
		rightBottom = !temp[1].equals("0");
		leftCenter = !temp[2].equals("0");
		rightCenter = !temp[3].equals("0");
		length = Integer.parseInt(temp[4]);
	}
	
	private String boolToString(boolean bool){
		return bool?"1":"0";
	}

	public boolean isPopRight() {
		return popRight;
	}

	public void setPopRight(boolean popRight) {
		this.popRight = popRight;
	}
}
