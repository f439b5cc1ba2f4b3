/*
 * Callback receiving the swipe side; true means a right-side corner.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlidePopupListener {

    void slidePopup(boolean isRight);

}
