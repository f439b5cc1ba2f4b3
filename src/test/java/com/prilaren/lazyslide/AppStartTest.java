/*
 * Robolectric tests of the app's start-up and of favourite seeding. The first test inspects the
 * state the application's start left behind. That covers the exception BehindCheckApplication
 * kept, what was built before the signature check, and the services, switches and time-tick
 * receiver set up after it. The second test installs packages and checks that seeding picks eight
 * distinct apps.
 */
package com.prilaren.lazyslide;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.prilaren.lazyslide.appdata.LazySlideDbOpenHelper;
import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppInitializer;
import com.prilaren.lazyslide.appmanage.recent.RecentAppManager;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.service.InitService;
import com.prilaren.lazyslide.service.StatAppService;
import com.prilaren.lazyslide.service.TimeTickReceiver;
import com.prilaren.lazyslide.window.switchh.SwitchGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.weltetec.adproject.AdManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The start runs its steps, refuses at AppManager.init's check; the steps behind it run. */
    @Test
    public void startRefusesAtCheckWithStepsBeforeAndBehindDone() {
        Application app = RuntimeEnvironment.getApplication();
        // The kept refusal's stack trace shows where the start stopped, in
        // HardwareAccelerationUtils.sb under AppManager.init under MyApplication.init; the trace
        // doubles as the failure message.
        String trace = Arrays.toString(BehindCheckApplication.refusal.getStackTrace());
        assertTrue(trace, trace.contains("HardwareAccelerationUtils.sb(")
                && trace.contains("AppManager.init(") && trace.contains("MyApplication.init("));

        // Before the check: ad cache, metrics, tables, favourites, recents.
        assertFalse(AdManager.getInstance().getAdModelList().isEmpty());
        // Checks that ScreenUtil holds the application's display width rather than some other
        // metrics.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ScreenUtil.getScreenWidth());
        SQLiteDatabase db = LazySlideDbOpenHelper.getInstance().getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, "FavoriteApp"); // throws when the table is missing
        DatabaseUtils.queryNumEntries(db, "AppStatInfo");
        // Read with default false, so true means the config fill of favourites ran.
        assertTrue(SharedPreferenceUtil.getInstance()
                .getSharedContentForBoolean("is_auto_fill_app_for_config", false));
        assertNotNull(RecentAppManager.getInstance().getRecentAppExceptSysApp());

        // Behind it: services, switches, a time-tick receiver that restarts the services.
        ShadowApplication shadowApp = shadowOf(app);
        // Each start queues StatAppService and then InitService, in that order.
        assertStartsServices(shadowApp);
        assertEquals("WiFi", SwitchGroup.instance.getSwitchName(6));
        // Called only for its side effect: the test fails if querying switch 6 throws.
        SwitchGroup.instance.queryForPosition(6);
        boolean tick = false;
        // Looks through every registered receiver for a TimeTickReceiver whose filter has
        // ACTION_TIME_TICK.
        for (ShadowApplication.Wrapper w : shadowApp.getRegisteredReceivers()) {
            tick |= w.broadcastReceiver instanceof TimeTickReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_TIME_TICK);
        }
        assertTrue(tick);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the tick, and the second check then needs two new start
        // entries, because the first ones were already consumed.
        shadowOf(getMainLooper()).idle();
        assertStartsServices(shadowApp);
    }

    /** Favourite seeding: config apps are topped up to 8 from the sorted list without repeats. */
    @Test
    public void configSeedingAddsNoAppTwice() {
        // The package labelled WhatsApp is expected first in the seeded list, and the fakes from
        // FakeApps provide more than eight candidates.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.t1.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        FakeApps.install("com.t1.seed.f", 9);

        List<String> seeded = FakeApps.names(FavoriteAppInitializer.initFavoriteApp_appoint());
        assertEquals(chat.packageName, seeded.get(0));
        // The set size and the list size must both be 8, which proves eight entries with no
        // repeats.
        assertEquals(8, new HashSet<>(seeded).size());
        assertEquals(8, seeded.size());
    }

    /**
     * getNextStartedService removes the entry it returns, so the two calls must follow the start
     * order exactly.
     */
    static void assertStartsServices(ShadowApplication shadowApp) {
        assertEquals(StatAppService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(InitService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
