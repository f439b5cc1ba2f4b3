/*
 * Holds the current SlideStatus and a current page number in a shared instance that starts at
 * stop. alterSlideStatus also prints every change to standard output. No synchronization is
 * applied, so callers on different threads may not see each other's writes.
 */
package com.prilaren.lazyslide.window;

/**
 * 这里是管理滑屏状态的上下文
 */
public class SlideStatusContext {

	public static SlideStatusContext instance = new SlideStatusContext(SlideStatus.stop);

	private SlideStatus slideStatus;	//滑屏状态
	/**
	 * Defaults to 0 until setCurrentPage is called.
	 */
	private int currentPage;			//当前页
	
	public SlideStatusContext(SlideStatus slideStatus) {
		this.slideStatus = slideStatus;
	}

	public void alterSlideStatus(SlideStatus slideStatus) {
		this.slideStatus = slideStatus;
		System.out.println("alterSlideStatus:" + slideStatus);
	}

	public SlideStatus getSlideStatus() {
		return this.slideStatus;
	}
	
	public void setCurrentPage(int page){
		this.currentPage = page;
	}
	
	public int getCurrentPage(){
		return this.currentPage;
	}
}
