/*
 * Callback receiving the page id given to dispatchSlideFavoritePageRemoveListener.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideFavoritePageRemoveListener {

    void onSlideFavoritePageRemove(int pageId);

}
