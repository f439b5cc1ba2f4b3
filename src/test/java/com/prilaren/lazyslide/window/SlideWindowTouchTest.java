package com.prilaren.lazyslide.window;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.weltetec.lazyslide.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edge windows. Instrumenting SlideWindowTouch makes its System.currentTimeMillis() follow
 * Robolectric's clock, and gives this class a sandbox of its own. The shared instance can be built
 * once per sandbox (its views stay bound to the first test's window manager), so only the window test
 * uses it; the rule test builds its own instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prilaren.lazyslide.window.SlideWindowTouch")
public class SlideWindowTouchTest {

    private Application app;
    private final List<Boolean> pops = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SlideEventDispatcher.getInstance().registerSlidePopupListener(pops::add);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Presses at (x0, y0), holds for ms, lifts at (x1, y1). */
    private void swipe(View v, int x0, int y0, int x1, int y1, long ms) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Windows per position setting sized by length, message icon after 30 shows, swipe pops. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void edgeWindowsFollowSettingsAndInwardSwipePopsSlide() {
        SlidePositionManager.getInstance().motify(true, false, false, false, 30);
        SharedPreferenceUtil.getInstance().setShareContent(SharedPreferenceUtil.SLIDE_SHOW_TIMES, 31);
        SlideWindowTouch touch = SlideWindowTouch.getInstance();
        touch.init(app);

        assertEquals(1, windows().size());
        View left = windows().get(0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) left.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, lp.gravity);
        assertEquals(32, lp.width);   // 10 + 20 * 30 / 100 = 16 dp at density 2
        assertEquals(160, lp.height); // 50 + 100 * 30 / 100 = 80 dp
        assertEquals(View.VISIBLE, left.findViewById(R.id.message_icon).getVisibility());

        SlidePositionManager.getInstance().motify(true, true, false, false, 30);
        touch.updateWindowManager();
        assertEquals(2, windows().size());
        View right = windows().get(1);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((WindowManager.LayoutParams) right.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, right.findViewById(R.id.message_icon).getVisibility());

        swipe(right, 700, 1500, 600, 1400, 300);
        assertEquals(List.of(true), pops);
    }

    /** Swipe rule (isNeedPop): only quick, inward and upward swipes pop; the side sets isRight. */
    @Test
    public void swipeRule() {
        SlidePositionManager.getInstance().motify(true, true, false, false, 50);
        SharedPreferenceUtil.getInstance().setShareContent(SharedPreferenceUtil.SLIDE_SHOW_TIMES, 29);
        new SlideWindowTouch().init(app);
        View left = windows().get(0);
        View right = windows().get(1);
        assertEquals(View.GONE, right.findViewById(R.id.message_icon).getVisibility());

        swipe(right, 700, 1500, 750, 1400, 300);  // outward
        assertTrue(pops.isEmpty());
        assertEquals(View.INVISIBLE, right.getVisibility());
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, right.getVisibility());
        swipe(right, 700, 1500, 600, 1550, 300);  // downward
        swipe(right, 700, 1500, 600, 1400, 1001); // too slow
        swipe(right, 700, 1500, 700, 1500, 100);  // no movement
        swipe(left, 10, 1500, 60, 1500, 100);     // inward but not upward
        assertTrue(pops.isEmpty());

        swipe(left, 10, 1500, 60, 1400, 1000);
        swipe(right, 700, 1500, 699, 1499, 50);
        assertEquals(List.of(false, true), pops);
    }
}
