/*
 * Tests FreshPermissionPopup's Open button and its permission poll. open sets Build.MANUFACTURER
 * by reflection, inflates the popup, routes its executors into polls so that submitted runnables
 * are queued, not run, shows it in a bare FrameLayout and clicks Open. The vendor test checks, for
 * each manufacturer, the activity started, that the popup left its parent, that popRight was set
 * and that one poll was queued. The poll test runs the queued runnable on its own thread and steps
 * it through its sleeps with interrupts. restoreManufacturer puts the static field back after each
 * test.
 */
package com.prilaren.lazyslide.guide;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.prilaren.lazyslide.UserSettingActivity;
import com.prilaren.lazyslide.appdata.SlidePositionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.weltetec.lazyslide.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreshPermissionPopupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken before any test changes the field.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private final List<Runnable> polls = new ArrayList<>();
    private View view;

    @After
    public void restoreManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /** Open starts the vendor's page (Huawei via its guide), hides the popup, starts polling. */
    @Test
    public void openButtonOpensVendorPagePerManufacturer() {
        // Google's null means Open starts no activity.
        String[][] vendors = {{"Xiaomi", "com.miui.permcenter.permissions.PermissionsEditorActivity"},
                {"OPPO", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"},
                {"Meizu", "com.meizu.safe.security.AppSecActivity"}, {"Google", null},
                {"HUAWEI", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"}};
        for (String[] vendor : vendors) {
            View guide = open(vendor[0]).findViewById(R.id.huawei_guide);
            if (vendor[0].equals("HUAWEI")) {
                assertEquals(View.VISIBLE, guide.getVisibility());
                // For HUAWEI, Open only shows the guide; nothing is queued until the guide is
                // clicked.
                assertTrue(polls.isEmpty());
                guide.performClick();
            }
            Intent page = shadowOf(app).getNextStartedActivity();
            // A missing page is compared as null.
            assertEquals(vendor[1], page == null ? null : page.getComponent().getClassName());
            assertNull(vendor[0], view.getParent());
            assertTrue(SlidePositionManager.getInstance().isPopRight());
            // open clears polls each round, so exactly one poll means Open queued once.
            assertEquals(1, polls.size());
        }
    }

    /** The poll: interrupts cut its 1 s sleeps; denied checks open nothing, allowed opens it. */
    @Test
    public void pollOpensSettingsOnlyOnceGranted() throws Exception {
        open("Google");
        setOverlayMode(AppOpsManager.MODE_IGNORED);
        // The poll sleeps, so it runs on its own thread, not the test thread.
        Thread poller = new Thread(polls.get(0));
        poller.start();
        for (int check = 0; check < 3; check++) {
            // Waits until the poll is in a timed sleep or has ended.
            while (poller.isAlive() && poller.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
            assertNull(shadowOf(app).getNextStartedActivity());
            if (check == 2) {
                // Granted before the third interrupt, so the check that follows finds the
                // permission and opens the screen.
                setOverlayMode(AppOpsManager.MODE_ALLOWED);
            }
            poller.interrupt();
            // The interrupt flag clears once the sleep is cut, so this waits until the poll has
            // woken.
            while (poller.isAlive() && poller.isInterrupted()) {
                Thread.yield();
            }
        }
        // A bounded wait keeps a stuck poll from hanging the test.
        poller.join(5000);
        assertFalse(poller.isAlive());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Popup as UserSettingActivity builds it, polls queued here; taps Open. */
    private View open(String vendor) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", vendor);
        // Cleared first, so isPopRight being true later shows that Open set it.
        SlidePositionManager.getInstance().setPopRight(false);
        polls.clear();
        view = LayoutInflater.from(app).inflate(R.layout.popup_window_fresh_permission, null);
        FreshPermissionPopup popup = new FreshPermissionPopup(view);
        popup.executors = polls::add;
        popup.showWindow(new FrameLayout(app));
        // The Huawei guide stays hidden until Open is clicked.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.huawei_guide).getVisibility());
        view.findViewById(R.id.fresh_guide_pemission_open_text).performClick();
        return view;
    }

    private void setOverlayMode(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(24, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }
}
