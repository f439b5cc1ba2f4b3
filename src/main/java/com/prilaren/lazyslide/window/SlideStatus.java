package com.prilaren.lazyslide.window;

/**
 * 滑屏的各种状态
 */
public enum SlideStatus {
	/**
	 * stop is the initial state of SlideStatusContext.instance and the state every reset returns
	 * to.
	 */
	stop,		//弹出窗口
	move, 		//悬浮窗口
	rotate,		//选择开关状态
	forbid;		//不允许滑动的状态
}
