/*
 * Tests the slide-position row's popup and how SlidePositionManager parses its stored string. The
 * popup test opens the settings screen with UserSettingActivityTest.start, resets
 * SlideWindowTouch's edge windows and stores a known setting. It then opens the popup, reads and
 * changes its four boxes and seek bar, confirms, and checks the stored string and the edge window
 * sizes. The rule test parses hand-written strings and restores a setting afterwards. tearDown
 * destroys the activities that start opened.
 */
package com.prilaren.lazyslide.customerviewgroup.position;

import android.app.AppOpsManager;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.prilaren.lazyslide.UserSettingActivityTest;
import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.SlideWindowTouch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.weltetec.lazyslide.R;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingPositionPopupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SlidePositionManager spm = SlidePositionManager.getInstance();

    @After
    public void tearDown() {
        UserSettingActivityTest.closeAll();
    }

    /** Popup shows stored edges and length; confirm stores "1,0,1,0,30", resizes edge windows. */
    @Test
    public void popupShowsStoredAndConfirmStoresAndResizesWindows() {
        ViewGroup rows = UserSettingActivityTest.rows(
                UserSettingActivityTest.start(AppOpsManager.MODE_ALLOWED, true).get());
        View row = rows.getChildAt(1);
        // Edge windows of an earlier test belong to that test's (reset) window manager.
        Map<Integer, ViewGroup> windows =
                ReflectionHelpers.getField(SlideWindowTouch.getInstance(), "directViewMap");
        // Cleared so init builds new windows on this test's window manager.
        windows.clear();
        // The four flags go in the order of the boxes below, so the popup should read "1,1,0,1"
        // with length 70.
        spm.motify(true, true, false, true, 70);
        SlideWindowTouch.getInstance().init(app);

        // The row refuses at logButtonEvent; then what its handler does next.
        UserSettingActivityTest.release(row);
        // positionPopup is read by reflection and opened by hand, because the row's handler stops
        // at the refusal.
        ReflectionHelpers.<UserSettingPositionPopup>getField(row, "positionPopup").popWindow(row);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        SeekBar seekBar = v.findViewById(R.id.position_seekbar);
        int[] boxes = {R.id.position_select_left_bottom, R.id.position_select_right_bottom,
                R.id.position_select_left_center, R.id.position_select_right_center};
        String shown = "";
        for (int i = 0; i < 4; i++) {
            CheckBox box = v.findViewById(boxes[i]);
            shown += box.isChecked() ? "1," : "0,";
            // Checks the boxes at even indexes, left bottom and left center, and clears the rest.
            box.setChecked(i % 2 == 0); // 1,0,1,0
        }
        // shown holds the states from before the loop changed them.
        assertEquals("1,1,0,1,70", shown + seekBar.getProgress());
        seekBar.setProgress(30);
        v.findViewById(R.id.position_select_confirm).performClick();

        assertFalse(popup.isShowing());
        // Confirm stores the fields in box order, then the seek bar value.
        assertEquals("1,0,1,0,30", SharedPreferenceUtil.getInstance().getSlidePositionSetting());
        float density = app.getResources().getDisplayMetrics().density;
        // Length 30 gives a 16 dp by 80 dp window, converted at the display density and rounded.
        assertEquals(Math.round(16 * density), windows.get(0).getLayoutParams().width);
        assertEquals(Math.round(80 * density), windows.get(0).getLayoutParams().height);
        // Keys 0 and 1 are expected visible and gone, matching the first two stored fields 1 and
        // 0.
        assertEquals(View.VISIBLE, windows.get(0).getVisibility());
        assertEquals(View.GONE, windows.get(1).getVisibility());
    }

    /** Position string rule: init reads any field but "0" as on, then the length; short throws. */
    @Test
    public void positionStringRules() {
        try {
            // "2" and "x" both count as on, since only "0" is off.
            SharedPreferenceUtil.getInstance().setSlidePositionSetting("2,0,x,0,40");
            spm.init();
            assertTrue(spm.isLeftBottom() && spm.isLeftCenter());
            assertFalse(spm.isRightBottom() || spm.isRightCenter());
            assertEquals(40, spm.getLength());
            SharedPreferenceUtil.getInstance().setSlidePositionSetting("1,1,0");
            // With three fields init reads past the array's end.
            assertThrows(ArrayIndexOutOfBoundsException.class, spm::init);
        } finally {
            // Runs even if an assertion fails, so the next start does not read the broken strings.
            spm.motify(true, true, false, false, 50); // next start reads it
        }
    }
}
