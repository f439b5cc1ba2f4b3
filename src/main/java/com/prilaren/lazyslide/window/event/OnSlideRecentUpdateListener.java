/*
 * Callback run for each registered listener by dispatchSlideRecentUpdateListener.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideRecentUpdateListener {

    void onSlideRecentUpdate();

}
