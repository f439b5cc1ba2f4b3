package com.prilaren.lazyslide.config;

/**
 * 全局配置类
 */
public class ConfigData {

	/**
	 * 每个类别展示的app个数
	 */
	public static final int APP_NUM_PER_CATEGORY = 9;
	
	/**
	 * 常用类别总共的展示的App屏数
	 */
	public static final int FAVORITE_APP_PAGE_NUM = 3;
}
