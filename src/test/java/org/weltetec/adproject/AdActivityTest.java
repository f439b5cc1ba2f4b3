/*
 * Loads a served ad config into CacheManager, opens AdActivity and taps the first ad row, reading
 * the ACTION_VIEW intent it starts. Read flags live in SharedPreferenceUtil, indexed through
 * getTrueIndexOfAdModel, while the list shows unread ads first, so a tap both marks the ad and
 * moves it behind the unread one. After each test init() reloads the bundled ads so the config
 * loaded here does not reach other tests.
 */
package org.weltetec.adproject;

import android.content.Intent;
import android.widget.LinearLayout;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.weltetec.adproject.cache.CacheManager;
import org.weltetec.adproject.model.AdModel;
import org.weltetec.lazyslide.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @After
    public void restoreBundledAds() {
        CacheManager.getInstance().init();
    }

    private static String tapFirstAd(AdActivity activity, LinearLayout list) {
        // performClick returns true when a click listener ran.
        assertTrue(list.getChildAt(0).performClick());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    /** The cached ads are listed unread first; a tap opens the click URL and marks the ad read. */
    @Test
    public void tapOpensClickUrlMarksReadAndMovesAdBehindUnread() throws Exception {
        CacheManager.getInstance().updateCache(
                Files.readString(Paths.get("stubs/server/data/as/config/a_91rhin7xoe0u56x.da")));
        // Resets the read flags for two ads, so both start unread.
        SharedPreferenceUtil.getInstance().setAdDefault(2);
        List<AdModel> ads = AdManager.getInstance().getAdModelList();
        AdModel blue = ads.get(0);
        AdModel red = ads.get(1);
        // The loaded config lists ad 102 first.
        assertEquals(102, blue.getId());

        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.ad_list);
        assertEquals(2, list.getChildCount());

        assertEquals(blue.getClickUrl(), tapFirstAd(activity, list));
        assertTrue(SharedPreferenceUtil.getInstance().isAdRead(
                CacheManager.getInstance().getTrueIndexOfAdModel(blue)));
        assertFalse(SharedPreferenceUtil.getInstance().isAdRead(
                CacheManager.getInstance().getTrueIndexOfAdModel(red)));

        // The read ad now sits behind the unread one.
        assertEquals(2, list.getChildCount());
        // The second tap lands on the red ad, now at the top.
        assertEquals(red.getClickUrl(), tapFirstAd(activity, list));
    }
}
