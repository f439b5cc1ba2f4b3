/*
 * Callback run by dispatchSlideBackGroudClickListener; SuspendWindow raises it on Home.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideBackGroudClickListener {

    void onSlideBackGroudClick();
}
