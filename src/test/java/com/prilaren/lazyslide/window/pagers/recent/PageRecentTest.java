/*
 * Checks the recent-apps page and the RecentAppManager rules behind it. started() turns package
 * names into installed ApplicationInfo entries, the form updateRecentApp takes; each update moves
 * those apps to the front of a list kept newest first, with later entries in one call counted as
 * newer, and saves it in preferences as a comma-joined string. The page shows at most 9 of them
 * and refreshes once the main looper idles.
 */
package com.prilaren.lazyslide.window.pagers.recent;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.*;

import com.prilaren.lazyslide.FakeApps;
import com.prilaren.lazyslide.appmanage.recent.RecentAppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltetec.lazyslide.R;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageRecentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecentAppManager recent = RecentAppManager.getInstance();
    private final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();

    /** As StatAppService.publicToThird passes them on. */
    private static List<ApplicationInfo> started(List<String> names) {
        List<ApplicationInfo> infos = new ArrayList<>();
        for (String name : names) {
            infos.add(ApplicationUtil.getInstance().getAllInstalledAppInfo().get(name));
        }
        return infos;
    }

    /** The page refreshes to the 9 newest apps; a tap opens one. */
    @Test
    public void pageShowsNineNewestAndTapOpensOne() {
        List<String> n = FakeApps.install("com.t3.recent.r", 11);
        PageRecent page = new PageRecent((ViewGroup) LayoutInflater.from(app).inflate(R.layout.pop_page, null));
        page.ctor();
        page.update();
        ViewGroup icons = page.getView().findViewById(R.id.pop_window);
        // Before any start the page is empty.
        assertEquals(0, icons.getChildCount());

        recent.updateRecentApp(started(n));
        // The page refreshes through the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, icons.getChildCount());
        icons.getChildAt(0).performClick();
        // The first icon is the newest: the 11th app was the last one passed in.
        assertEquals(n.get(10), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A list taken before a later start stays readable.
        List<String> shown = recent.getRecentAppExceptSysApp();
        recent.updateRecentApp(started(n.subList(0, 1)));
        // The earlier list is not changed by the later update.
        assertEquals(n.get(10), shown.get(0));
    }

    /** Recent rules: newest first, no repeats, own app skipped, uninstalled pruned; stored. */
    @Test
    public void newestFirstOwnAppSkippedUninstalledPruned() {
        List<String> n = FakeApps.install("com.t3.recentrule.r", 3);
        String a = n.get(0), b = n.get(1), c = n.get(2);
        // The stored list holds a and a package that isn't installed; init loads it.
        prefs.setRecentApps(a + ",com.t3.gone");
        recent.init();
        // The app's own package is passed in but skipped.
        recent.updateRecentApp(started(Arrays.asList(b, app.getPackageName())));
        recent.updateRecentApp(started(Arrays.asList(c, a)));
        // Trace: load a; start b gives b, a; start c then a gives a, c, b; the uninstalled name is
        // pruned.
        assertEquals(Arrays.asList(a, c, b), recent.getRecentAppExceptSysApp());
        assertEquals(a + "," + c + "," + b, prefs.getRecentApps());

        shadowOf(app.getPackageManager()).deletePackage(c);
        // Reading drops the uninstalled c.
        assertEquals(Arrays.asList(a, b), recent.getRecentAppExceptSysApp());
        recent.updateRecentApp(started(Arrays.asList(b)));
        // b moves to the front, and the saved string no longer holds c.
        assertEquals(b + "," + a, prefs.getRecentApps());
    }
}
