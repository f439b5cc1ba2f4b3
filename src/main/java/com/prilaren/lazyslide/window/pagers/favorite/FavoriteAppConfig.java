/*
 * Holds a fixed list of 25 lowercase app labels in a public static array.
 */
package com.prilaren.lazyslide.window.pagers.favorite;

public class FavoriteAppConfig {
    /**
     * The array is not final, so any code can replace or edit it.
     */
    public static String[] appLableList = { "facebook", "messenger", "whatsapp",
            "google", "maps", "instagram", "pandora", "spotify music",
            "youtube", "netflix", "inbox by gmail",
            "twitter", "snapchat", "kik", "skype", "drive",
            "chrome", "uber", "firefox browser for android",
            "pinterest", "hulu", "tumblr", "yelp",
            "fitbit", "periscope" };
}
