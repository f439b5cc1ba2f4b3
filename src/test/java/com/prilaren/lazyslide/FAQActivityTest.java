/*
 * Drives the feedback screen with synthetic touches and checks its toasts, the activity it opens
 * and the fields it posts. The send test starts a local HTTP server and points http.proxyHost and
 * http.proxyPort at it, so the screen's feedback request lands there whatever its URL. tearDown
 * clears both properties and stops the server, so later tests connect normally. Posts may arrive
 * after a tap returns, so waitForPosts polls for them.
 */
package com.prilaren.lazyslide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.lazyslide.R;

import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    private StandInServer server;

    @After
    public void tearDown() {
        // Both properties are cleared even when a test failed or never set them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // server stays null in the test that never starts one.
        if (server != null) {
            server.stop();
        }
    }

    private static void touch(View view, int action) {
        // Coordinates and times are all zero; only the action differs from call to call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void tap(View view) {
        // A tap is a down then an up dispatched straight to the view, with no looper run between
        // them.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static void assertReturnedToSettings(Activity activity) {
        // getNextStartedActivity consumes the entry it returns, so each call sees the next started
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private List<Map<String, String>> waitForPosts(int count) throws InterruptedException {
        // Polls every 20 ms for up to 5 s; on timeout it returns what has arrived, and the
        // caller's size check or get then fails.
        long end = System.currentTimeMillis() + 5000;
        while (server.getFeedbackPosts().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return server.getFeedbackPosts();
    }

    /** Empty text prompts and sends nothing; text is POSTed with device fields, then settings. */
    @Test
    public void sendPromptsWhenEmptyElsePostsWithDeviceFields() throws Exception {
        // Port 0 lets the server choose a free port, which getPort then reports.
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        Activity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        View send = faq.findViewById(R.id.feedback_send);
        // The content field is still empty, so this tap must show a toast and must neither open
        // settings nor finish.
        tap(send);
        assertEquals("please fill in your feedback", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(faq).getNextStartedActivity());
        assertFalse(faq.isFinishing());

        ((EditText) faq.findViewById(R.id.feedback_content)).setText("panel is great");
        ((EditText) faq.findViewById(R.id.feedback_email)).setText("me@example.com");
        tap(send);
        assertEquals("thank you!", ShadowToast.getTextOfLatestToast());
        assertReturnedToSettings(faq);

        // The first post must carry the app name, the content, the Build values, and the email
        // under account.
        Map<String, String> post = waitForPosts(1).get(0);
        assertTrue(server.getRequestedPaths().contains(StandInServer.FEEDBACK_PATH));
        assertEquals("org.weltetec.lazyslide", post.get("appName"));
        assertEquals("panel is great", post.get("content"));
        assertEquals(Build.BRAND, post.get("brand"));
        assertEquals(Build.MODEL, post.get("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), post.get("sdkInt"));
        assertEquals(Build.VERSION.RELEASE, post.get("versionRelease"));
        assertEquals("me@example.com", post.get("account"));

        // Without an email the account field is left out.
        Activity second = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.feedback_content)).setText("second");
        // This activity fills only the content field, so its post should have no account key.
        tap(second.findViewById(R.id.feedback_send));
        // Waits for two posts in total, since the first activity's post is still in the server's
        // list.
        List<Map<String, String>> posts = waitForPosts(2);
        assertEquals(2, posts.size());
        assertEquals("second", posts.get(1).get("content"));
        assertFalse(posts.get(1).containsKey("account"));
    }

    /** Releasing the back title returns to settings; a press alone does nothing. */
    @Test
    public void backTitleReturnsToSettingsOnRelease() {
        Activity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        View back = faq.findViewById(R.id.feedback_title);
        // Only ACTION_UP acts: after the down alone nothing has started and the activity is still
        // open.
        touch(back, MotionEvent.ACTION_DOWN);
        assertNull(shadowOf(faq).getNextStartedActivity());
        assertFalse(faq.isFinishing());
        touch(back, MotionEvent.ACTION_UP);
        assertReturnedToSettings(faq);
    }
}
