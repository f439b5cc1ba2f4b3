/*
 * Constants for the ad config: the remote version URL, the local config file name, and a map from
 * bundled image file names to raw resource ids.
 */
package org.weltetec.adproject.cache;

import java.util.HashMap;
import java.util.Map;

import org.weltetec.lazyslide.R;

public class AdConfig {
    public static final String versionUrl = "http://dl.adhost.example/as/config/a_91rhin7xoe0u56x.da";
    public static final String versionFileName = "version.json";

    public static final Map<String, Integer> imageFileMap = new HashMap<>();

    static {
        imageFileMap.put("rps1.png", R.raw.rps1);
    }

}
