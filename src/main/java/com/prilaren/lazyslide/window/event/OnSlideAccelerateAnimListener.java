/*
 * Callback run for each registered listener by dispatchSlideAccelerateAnimListener.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideAccelerateAnimListener {

    void onSlideAccelerate();

}
