/*
 * Callback registered per page id; only that id's listener is called.
 */
package com.prilaren.lazyslide.window.event;

public interface OnSlideFavoriteUpdateListener {

    void onSlideFavoriteUpdate(int pageId);

}
