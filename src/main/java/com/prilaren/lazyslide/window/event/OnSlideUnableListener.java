/*
 * Callback run, with no arguments, by SlideEventDispatcher.dispatchSlideUnableListener.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideUnableListener {

    void onSlideUnable();

}
