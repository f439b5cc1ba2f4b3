/*
 * Base page wrapping one ViewGroup, exposed by getView, with empty ctor and update hooks
 * subclasses may override.
 */
package com.prilaren.lazyslide.window.pagers;

import android.view.View;
import android.view.ViewGroup;

public class AbstractPage {
    protected ViewGroup view;

    public AbstractPage(ViewGroup view) {
        this.view = view;
    }

    public void ctor() {}

    public void update() {}

    public View getView() {
        return this.view;
    }

}
