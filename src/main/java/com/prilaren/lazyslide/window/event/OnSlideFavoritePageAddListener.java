/*
 * Callback receiving the page id given to dispatchSlideFavoritePageAddListener.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideFavoritePageAddListener {

    void onSlideFavoritePageAdd(int pageId);

}
