/*
 * Exercises the toolbox page and the SwitchGroup singleton behind it under Robolectric shadows.
 * page() inflates pop_page and runs ctor then update. Each switch's look is checked by drawing its
 * icon on a recording canvas, whose description lists the drawn bitmaps and whose first circle's
 * paint colour shows on or off. SwitchGroup.modify(key) toggles one setting and returns a result
 * whose suc tells whether it acted and whose ret gives the new value; queryForPosition(key) reads
 * the current state. The keys used are 1 Bluetooth, 2 ringer, 3 auto brightness, 5 flash, 6 Wi-Fi
 * and 7 mobile data.
 */
package com.prilaren.lazyslide.window.switchh;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.selfview.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.weltetec.lazyslide.R;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The toolbox page and its switches. In pop_window, child 0 is the arc, child 1 + n switch n. */
@RunWith(RobolectricTestRunner.class)
public class PageSwitchTest {

    /**
     * The colour of the icon's circle when a switch is on.
     */
    private static final int ON = Color.parseColor("#0089E3");
    private final SwitchGroup group = SwitchGroup.instance;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private PageSwitch page() {
        PageSwitch page = new PageSwitch((ViewGroup) LayoutInflater.from(app).inflate(R.layout.pop_page, null));
        page.ctor();
        page.update();
        return page;
    }

    /** Draws a switch's icon on a recording canvas: the description names the bitmap, circle 0 the state colour. */
    private static ShadowLegacyCanvas draw(View switchView) {
        // A small bitmap is enough, since the checks read the recorded draw calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        switchView.findViewById(R.id.rigoule).draw(canvas);
        // The canvas shadow records each draw call made on it.
        return Shadow.extract(canvas);
    }

    /** Nine switches drawn by state; a click refuses at the check, then the toggle it runs shows. */
    @Test
    public void toolboxShowsSwitchesByStateAndClickRefusesAtCheck() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets the starting states the draw checks rely on: ringer normal, which draws as on, and
        // Bluetooth off.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // The slide-show count is set before the page is built; the message icon on the last
        // switch is then expected visible.
        SharedPreferenceUtil.getInstance().setShareContent(SharedPreferenceUtil.SLIDE_SHOW_TIMES, 31);
        PageSwitch page = page();

        ViewGroup window = page.getView().findViewById(R.id.pop_window);
        // One arc and nine switches.
        assertEquals(10, window.getChildCount());
        assertNotNull(window.getChildAt(0).findViewById(R.id.seek_arc));
        ShadowLegacyCanvas normal = draw(window.getChildAt(3));
        assertTrue(normal.getDescription().contains("drawable/icon_audio_2"));
        // Ringer normal draws icon_audio_2 with the on colour.
        assertEquals(ON, normal.getDrawnCircle(0).paint.getColor());
        // Child 2 is switch 1, Bluetooth, which is off.
        assertNotEquals(ON, draw(window.getChildAt(2)).getDrawnCircle(0).paint.getColor());
        assertEquals(ON, draw(window.getChildAt(1)).getDrawnCircle(0).paint.getColor());
        assertEquals(View.VISIBLE, window.getChildAt(9).findViewById(R.id.message_icon).getVisibility());

        View volume = window.getChildAt(3);
        try {
            volume.performClick();
            fail("the signature check let the click through");
        } catch (RuntimeException e) {
            // The click throws inside the analytics call at the check, before the ringer changes
            // or the view is replaced.
            assertTrue(Arrays.toString(e.getStackTrace()).contains("SlideGoogleAnalytics.logButtonEvent"));
        }
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertSame(volume, window.getChildAt(3));

        // What the click runs after the check: toggle the switch, then redraw it.
        assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_SILENT), group.modify(2).ret);
        // update redraws in place: child 3 is the same view, now drawn from the new state.
        page.update();
        ShadowLegacyCanvas silent = draw(window.getChildAt(3));
        assertTrue(silent.getDescription().contains("drawable/icon_audio_0"));
        assertNotEquals(ON, silent.getDrawnCircle(0).paint.getColor());
    }

    /** Brightness arc: before a brightness click moving it leaves brightness alone; the path it feeds clamps at 70. */
    @Test
    public void brightnessArc() {
        // Starts at 200 so any change made through the arc would show.
        group.changeBrightness(200);
        SeekArc arc = page().getView().findViewById(R.id.seek_arc);
        // Moving the arc before any brightness click leaves brightness at 200.
        arc.setProgress(50);
        assertEquals(200, group.getBrightness());

        // 50 % of 255 in integer arithmetic: 12750 / 100 = 127.
        group.changeBrightness(50 * 255 / 100);
        assertEquals(127, group.getBrightness());
        group.changeBrightness(20);
        // 20 is below the floor, so 70 is written to the system setting.
        assertEquals(70, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
    }

    private void wifiState(ShadowConnectivityManager cm, NetworkInfo.DetailedState d, NetworkInfo.State s) {
        // Replaces the Wi-Fi NetworkInfo, marked available, with the given detailed and plain
        // states.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(d, ConnectivityManager.TYPE_WIFI, 0, true, s));
    }

    /** Toggles of Bluetooth, Wi-Fi, ringer, auto brightness and flash; refusals mid-change; unknown key. */
    @Test
    public void switchesToggleAndRefuseWhileChanging() {
        ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bt.setState(BluetoothAdapter.STATE_OFF);
        // Off to on returns 1 and the state reads 1; the next toggle returns -1 and the state
        // reads 0.
        assertEquals(Integer.valueOf(1), group.modify(1).ret);
        assertEquals(1, group.queryForPosition(1));
        assertEquals(Integer.valueOf(-1), group.modify(1).ret);
        assertEquals(0, group.queryForPosition(1));
        // While turning on the state reads 1 and modify refuses.
        bt.setState(BluetoothAdapter.STATE_TURNING_ON);
        assertEquals(1, group.queryForPosition(1));
        assertFalse(group.modify(1).suc);

        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        wifiState(cm, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        // Wi-Fi enabled and connected reads on; a toggle disables it.
        assertEquals(1, group.queryForPosition(6));
        assertEquals(Integer.valueOf(0), group.modify(6).ret);
        assertFalse(wifi.isWifiEnabled());
        // While connecting the toggle is refused and Wi-Fi stays off.
        wifiState(cm, NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        assertFalse(group.modify(6).suc);
        assertFalse(wifi.isWifiEnabled());
        wifiState(cm, NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        // Once disconnected the toggle goes through and enables Wi-Fi.
        assertEquals(Integer.valueOf(1), group.modify(6).ret);
        assertTrue(wifi.isWifiEnabled());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The ringer cycles normal, silent, vibrate, then back to normal.
        assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_SILENT), group.modify(2).ret);
        assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_VIBRATE), group.modify(2).ret);
        assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_NORMAL), group.modify(2).ret);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, group.queryForPosition(2));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Manual brightness mode reads 1 here, and each modify flips the state.
        assertEquals(1, group.queryForPosition(3));
        group.modify(3);
        assertEquals(0, group.queryForPosition(3));
        group.modify(3);
        assertEquals(1, group.queryForPosition(3));

        // Flash starts off and flips on each modify.
        assertEquals(0, group.queryForPosition(5));
        group.modify(5);
        assertEquals(1, group.queryForPosition(5));
        group.modify(5);
        assertEquals(0, group.queryForPosition(5));

        // Key 9 gives suc false.
        assertFalse(group.modify(9).suc);

        // Settings pages open from the application context.
        for (int key : new int[]{1, 2, 3, 6, 7}) {
            // Keys 1, 2, 3, 6 and 7 each open a settings page.
            assertTrue(group.enterSetting(key));
        }
        // Without a mobile radio the mobile switch reads off, and a toggle doesn't throw.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(0, group.queryForPosition(7));
        group.modify(7);
    }
}
