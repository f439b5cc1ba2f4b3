/*
 * Checks the read-flag bounds in SharedPreferenceUtil and the order CacheManager sorts ads in.
 * config() builds a JSON config with an "so" order list and three ads, ids 7, 8 and 9; sortedIds()
 * reads getSortedAdModelList back as ids. In these traces flag n belongs to the nth id of the "so"
 * list once missing ids are dropped, and setAdDefault resets the flags before counting.
 */
package org.weltetec.adproject.cache;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltetec.adproject.model.AdModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * The four %d fill id, file name, image URL and click URL in turn.
     */
    private static final String AD = "{\"id\":%d,\"fn\":\"a%d.png\",\"du\":\"http://dl.adhost.example/a%d.png\","
            + "\"cu\":\"http://www.example.com/%d\"}";

    private static String config(String so) {
        return "{\"so\":[" + so + "],\"ads\":[" + String.format(AD, 7, 7, 7, 7) + ","
                + String.format(AD, 8, 8, 8, 8) + "," + String.format(AD, 9, 9, 9, 9) + "]}";
    }

    private static List<Integer> sortedIds() {
        List<Integer> ids = new ArrayList<>();
        for (AdModel ad : CacheManager.getInstance().getSortedAdModelList()) {
            ids.add(ad.getId());
        }
        return ids;
    }

    @After
    public void restoreBundledAds() {
        CacheManager.getInstance().init();
    }

    /** Rule: read flags: negative index is read, past the list is unread and stays so, flags start unread after a reset. */
    @Test
    public void readFlagBounds() {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.setAdIsRead(1);
        // Resetting three flags clears the earlier mark on 1.
        prefs.setAdDefault(3);
        // A negative index counts as read.
        assertTrue(prefs.isAdRead(-1));
        assertFalse(prefs.isAdRead(1));
        assertFalse(prefs.isAdRead(40));
        // Marking an index past the three flags has no effect.
        prefs.setAdIsRead(40);
        assertFalse(prefs.isAdRead(40));
        prefs.setAdIsRead(1);
        assertTrue(prefs.isAdRead(1));
        assertFalse(prefs.isAdRead(0));
        assertFalse(prefs.isAdRead(2));
    }

    /** Rule: unread ads come first, ties keep the "so" order; ids missing from "ads" are skipped. */
    @Test
    public void sortedListPutsUnreadFirstInSoOrder() {
        CacheManager cache = CacheManager.getInstance();
        // 5 is in the order list but not among the ads, so it is skipped.
        cache.updateCache(config("9,5,7,8"));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.setAdDefault(3);
        assertEquals(Arrays.asList(9, 7, 8), sortedIds());

        prefs.setAdIsRead(0);
        prefs.setAdIsRead(2);
        // Flags 0 and 2 mark 9 and 8 read, so the unread 7 leads, then 9 and 8 in "so" order.
        assertEquals(Arrays.asList(7, 9, 8), sortedIds());

        prefs.setAdIsRead(1);
        // With all three read, the ties fall back to the "so" order.
        assertEquals(Arrays.asList(9, 7, 8), sortedIds());
    }

    /** Rule: updateCache resets the read flags only when the config's MD5 changed. */
    @Test
    public void updateCacheResetsReadFlagsOnlyOnChangedConfig() {
        CacheManager cache = CacheManager.getInstance();
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        cache.updateCache(config("7,8"));
        prefs.setAdIsRead(1);

        // The same text again leaves the flag set.
        cache.updateCache(config("7,8"));
        assertTrue(prefs.isAdRead(1));

        // A reordered config hashes differently, clearing the flag, and now sorts 8 before 7.
        cache.updateCache(config("8,7"));
        assertFalse(prefs.isAdRead(1));
        assertEquals(Arrays.asList(8, 7), sortedIds());
    }
}
