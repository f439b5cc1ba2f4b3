/*
 * Callback whose SuspendWindow registration shrinks the overlay to 1x1 dp.
 */
package com.prilaren.lazyslide.window.event;

/**
 * 滑动响应关闭动画时监听
 */

public interface OnSlideCloseListener {

    void onSlideClose();

}
