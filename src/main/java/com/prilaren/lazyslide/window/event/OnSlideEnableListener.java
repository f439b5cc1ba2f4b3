/*
 * Callback run, with no arguments, by SlideEventDispatcher.dispatchSlideEnableListener.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideEnableListener {

    void onSlideEnable();

}
