/*
 * Tests how AppStatMap counts app starts and how AppStatDao writes them back. The first test
 * follows the service's order: count new starts in the map, push the installed apps to
 * RecentAppManager, then write every map entry with replaceBatch. The second checks that repeated
 * names each add a start and that writing the same package again leaves one row. stored reads
 * every database row and keeps those of one package.
 */
package com.prilaren.lazyslide.appdata.stat;

import android.content.pm.ApplicationInfo;

import com.prilaren.lazyslide.FakeApps;
import com.prilaren.lazyslide.appmanage.recent.RecentAppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppStatTest {

    private static List<AppStatInfo> stored(String pkgName) {
        // Copied so removeIf does not depend on whether the DAO's list can be modified.
        List<AppStatInfo> rows = new ArrayList<>(new AppStatDao().selectAllAppStatInfo());
        rows.removeIf(info -> !info.pkgName.equals(pkgName));
        return rows;
    }

    /** New starts counted, pushed to recent apps, written back to the database. */
    @Test
    public void newStartsCountedPushedToRecentAndWrittenBack() {
        // Yields "com.t3.stat.s00" and "com.t3.stat.s01".
        List<String> n = FakeApps.install("com.t3.stat.s", 2);
        // StatAppService's loop on new starts (older recent apps aren't installed), then the back-write.
        AppStatMap.instance.updateMap(n);
        Map<String, ApplicationInfo> installed = ApplicationUtil.getInstance().getAllInstalledAppInfo();
        RecentAppManager.getInstance().updateRecentApp(Arrays.asList(installed.get(n.get(0)), installed.get(n.get(1))));
        new AppStatDao().replaceBatch(new ArrayList<>(AppStatMap.instance.getAppStatInfos().values()));

        // The recent list reads back s01 before s00, the reverse of the order passed in.
        assertEquals(Arrays.asList(n.get(1), n.get(0)), RecentAppManager.getInstance().getRecentAppExceptSysApp());
        AppStatInfo row = stored(n.get(0)).get(0);
        assertEquals(1, row.getStartCount());
        // Times are compared as DateUtil.format strings, so only to that format's precision.
        assertEquals(AppStatMap.instance.getAppStatInfos().get(n.get(0)).getUpdateTimeStr(), DateUtil.format(row.getUpdateTime()));
    }

    /** Stat rules: repeats counted; a later write-back replaces the row. */
    @Test
    public void repeatsCountedAndWriteBackReplacesRow() {
        String a = "com.t3.statrule.a";
        // Two copies in one call count as 2 starts.
        AppStatMap.instance.updateMap(Arrays.asList(a, a));
        AppStatInfo info = AppStatMap.instance.getAppStatInfos().get(a);
        new AppStatDao().replaceBatch(Arrays.asList(info));
        // The third start lands on the same info object fetched above, so the second write carries
        // a count of 3.
        AppStatMap.instance.updateMap(Arrays.asList(a));
        new AppStatDao().replaceBatch(Arrays.asList(info));
        // replaceBatch replaced the row instead of adding a second one.
        assertEquals(1, stored(a).size());
        assertEquals(3, stored(a).get(0).getStartCount());
    }
}
