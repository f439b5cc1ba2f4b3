package org.weltetec.lazyslide;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
