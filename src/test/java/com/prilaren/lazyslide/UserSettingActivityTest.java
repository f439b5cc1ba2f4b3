/*
 * Robolectric tests for UserSettingActivity's settings screen. start sets op 24's mode for this
 * app, stores whether the fresh guide was shown, resets the favourite select flag and guide popup,
 * pauses the Choreographer, builds the activity and records its controller in OPEN. tearDown calls
 * closeAll so each test begins with no activities left over. rows, release, start and closeAll are
 * public static, so other test classes can reuse them. release expects a row's ACTION_UP to throw
 * from logButtonEvent; the tests then call the step that comes after it directly.
 */
package com.prilaren.lazyslide;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.guide.FreshSlideGuidePopup;
import com.prilaren.lazyslide.helper.ServiceMonitor;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.weltetec.lazyslide.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    /**
     * Holds every controller made by start, across test classes, until closeAll destroys and
     * clears them.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    /**
     * Reads the services, popups and activities that the app started.
     */
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

    /** Seven rows, switch icon per stored flag, permission popup if op mode 1, else guide. */
    @Test
    public void settingsScreenShowsRowsSwitchStateAndOverlay() {
        // Stored before start so the screen built in setup reads it.
        SharedPreferenceUtil.getInstance().setSlidesWitch(true);
        var c = start(AppOpsManager.MODE_ALLOWED, false);
        String names = "";
        for (int i = 0; i < rows(c.get()).getChildCount(); i++) {
            // substring(16) drops a shared 16-character class-name prefix; a simple name shorter
            // than 16 characters would throw.
            names += rows(c.get()).getChildAt(i).getClass().getSimpleName().substring(16) + " ";
        }
        assertEquals("Slide Position EnableFor Like Faq AppRecommendation setting ", names);
        assertEquals(R.drawable.btn_adjust_on, switchIcon(c.get()));
        assertOverlays(c.get(), true, false);
        SharedPreferenceUtil.getInstance().setSlidesWitch(false);
        // Re-running onResume is what makes the icon pick up the changed flag.
        c.pause().resume();
        assertEquals(R.drawable.btn_adjust_off, switchIcon(c.get()));

        // A second activity, with op 24 ignored, shows the permission overlay instead of the
        // guide; both stay in OPEN until tearDown.
        assertOverlays(start(AppOpsManager.MODE_IGNORED, false).get(), false, true);
    }

    /** Slide row flips the stored flag, then refuses; then icon and service start. */
    @Test
    public void slideRowFlipsFlagThenRefuses() {
        SharedPreferenceUtil.getInstance().setSlidesWitch(true);
        var c = start(AppOpsManager.MODE_ALLOWED, true);
        View slideRow = rows(c.get()).getChildAt(0);
        // The flag has already flipped when the row throws, as the next assertion shows.
        release(slideRow);
        assertFalse(SharedPreferenceUtil.getInstance().isSlidesWitchOpen());
        c.pause().resume();
        assertEquals(R.drawable.btn_adjust_off, switchIcon(c.get()));

        release(slideRow);
        assertTrue(SharedPreferenceUtil.getInstance().isSlidesWitchOpen());
        // Cleared so assertStartsServices sees only what the next call starts.
        shadowApp.clearStartedServices();
        ServiceMonitor.StartService(slideRow.getContext());
        AppStartTest.assertStartsServices(shadowApp);
    }

    /** Like row refuses; then likeWindow.show() shows the popup; Rate opens the store. */
    @Test
    public void likeRowPopupRateOpensStorePage() {
        // Index 3 is the Like row, following the row order asserted above.
        release(rows(start(AppOpsManager.MODE_ALLOWED, true).get()).getChildAt(3));
        UserSettingActivity.likeWindow.show();
        PopupWindow popup = shadowApp.getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.like_rate).performClick();
        Intent store = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.weltetec.lazyslide", store.getDataString());
        // Masks the flags so that only the new-task bit is tested.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(popup.isShowing());
    }

    public static ActivityController<UserSettingActivity> start(int overlayMode, boolean guideShown) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(24, app.getApplicationInfo().uid, app.getPackageName(), overlayMode);
        // true skips the first-run guide overlay.
        SharedPreferenceUtil.getInstance().setShareContent("has_show_fresh_guide", guideShown);
        FavoriteAppManager.getInstance().setPopAppSelectWindowFlag(false);
        FreshSlideGuidePopup.instance.hideWindow();
        // Keeps endless animations from running; frames advance only when the clock moves.
        ShadowChoreographer.setPaused(true);
        var c = Robolectric.buildActivity(UserSettingActivity.class).setup();
        OPEN.add(c);
        return c;
    }

    @After
    public void tearDown() {
        closeAll();
    }

    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            // Runs the rest of the lifecycle in order, since setup left each activity resumed.
            c.pause().stop().destroy();
        }
        // Emptied so a later closeAll does not touch destroyed controllers.
        OPEN.clear();
    }

    public static ViewGroup rows(UserSettingActivity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.root_view)).getChildAt(0);
    }

    /** The row must refuse in logButtonEvent. */
    public static void release(View row) {
        // obtain(downTime 0, eventTime 0, ACTION_UP, x 1, y 1, meta 0) delivers a bare release
        // without a preceding press.
        RuntimeException refusal = assertThrows(RuntimeException.class, () -> row.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)));
        boolean check = false;
        for (StackTraceElement e : refusal.getStackTrace()) {
            // The loop does not stop at a match; one frame named logButtonEvent anywhere in the
            // stack is enough.
            check |= e.getMethodName().equals("logButtonEvent");
        }
        // The exception text is the failure message, so an unexpected throw shows its cause.
        assertTrue(String.valueOf(refusal), check);
    }

    private static void assertOverlays(UserSettingActivity a, boolean guide, boolean permission) {
        View root = a.findViewById(R.id.root_view);
        // The overlays are detected only by whether their background views exist under the root.
        assertEquals(guide, root.findViewById(R.id.fresh_guide_bg) != null);
        assertEquals(permission, root.findViewById(R.id.fresh_guide_pemission_bg) != null);
    }

    private static int switchIcon(UserSettingActivity a) {
        ImageView icon = a.findViewById(R.id.usersetting_switch_state);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable values.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
