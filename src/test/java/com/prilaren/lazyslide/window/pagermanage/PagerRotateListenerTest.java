/*
 * Tests PagerManager with PagerRotateListener on the pager from the popup_window layout. setUp
 * inflates a fresh layout for each test, and view finds the selector views under the pager. The
 * first test expects ctor with three pages to throw from SlideGoogleAnalytics.logButtonEvent and
 * add no children, then calls onRotateOver directly for each of the three pages. The second test
 * sets the page with onRotateOver and drags with onRotate for four and five pages, checking which
 * selector turns and which inner selector shows.
 */
package com.prilaren.lazyslide.window.pagermanage;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltetec.lazyslide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The slide panel behind the check, driven through PagerManager and PagerRotateListener. */
@RunWith(RobolectricTestRunner.class)
public class PagerRotateListenerTest {

    private Application app;
    private PagerManager pager;
    /**
     * A single listener is reused for every call within a test.
     */
    private final PagerRotateListener listener = new PagerRotateListener();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pager = LayoutInflater.from(app).inflate(R.layout.popup_window, null).findViewById(R.id.view_pager);
    }

    private View view(int id) {
        return pager.findViewById(id);
    }

    /** Building the pager refuses at the check; the selector marks favourite, recent and toolbox. */
    @Test
    public void panelRefusesAtCheckAndSelectorMarksPage() {
        // Recorded so the count can be checked unchanged after the throw.
        int before = pager.getChildCount();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(LayoutInflater.from(app).inflate(R.layout.pop_page, null));
        }
        pager.setPagerRotateListener(listener);
        try {
            pager.ctor(pages);
            fail("the signature check let the panel through");
        } catch (RuntimeException e) {
            // The whole stack is searched as text, so a frame at any depth matches.
            assertTrue(Arrays.toString(e.getStackTrace()).contains("SlideGoogleAnalytics.logButtonEvent"));
        }
        assertEquals(before, pager.getChildCount());

        // What initPageRotation does after the check: report the settled page.
        listener.onRotateOver(pager, 0, 3);
        // With three pages, the outer selector sits at 0, 30 and -30 degrees for pages 0, 1 and 2.
        assertEquals(0f, view(R.id.popup_window_select_outside).getRotation(), 0);
        listener.onRotateOver(pager, 1, 3);
        assertEquals(30f, view(R.id.popup_window_select_outside).getRotation(), 0);
        listener.onRotateOver(pager, 2, 3);
        assertEquals(-30f, view(R.id.popup_window_select_outside).getRotation(), 0);
        // Three pages use neither inner selector.
        assertEquals(View.GONE, view(R.id.popup_window_select_inside_1).getVisibility());
        assertEquals(View.GONE, view(R.id.popup_window_select_inside_2).getVisibility());
    }

    /** Inner selectors by page count (4 pages: inside_1 at 0/15, 5 pages: inside_2 at 0/10/20) and drags. */
    @Test
    public void innerSelectorsAndDragsFollowPageCount() {
        View out = view(R.id.popup_window_select_outside);
        View in1 = view(R.id.popup_window_select_inside_1);
        View in2 = view(R.id.popup_window_select_inside_2);

        // Page 1 of 4 shows inside_1 at 15 degrees.
        listener.onRotateOver(pager, 1, 4);
        assertEquals(View.VISIBLE, in1.getVisibility());
        assertEquals(View.GONE, in2.getVisibility());
        assertEquals(15f, in1.getRotation(), 0);
        // A drag of 30 from page 1 of 4 turns inside_1 from 15 to 10 and leaves the outer selector
        // at 0.
        listener.onRotate(pager, 30, 1, 4);       // back towards page 0: inner arc only
        assertEquals(10f, in1.getRotation(), 0);
        assertEquals(0f, out.getRotation(), 0);
        // A drag of -30 turns the outer selector to 10 and hides inside_1.
        listener.onRotate(pager, -30, 1, 4);      // on to the recent page: outer arc only
        assertEquals(10f, out.getRotation(), 0);
        assertEquals(View.GONE, in1.getVisibility());

        listener.onRotateOver(pager, 2, 5);
        assertEquals(View.VISIBLE, in2.getVisibility());
        assertEquals(View.GONE, in1.getVisibility());
        assertEquals(20f, in2.getRotation(), 0);
        // A drag of 45 from page 2 of 5 turns inside_2 from 20 to 15.
        listener.onRotate(pager, 45, 2, 5);
        assertEquals(15f, in2.getRotation(), 0);

        // Page 3 of 5 puts the outer selector at 30 and hides inside_2.
        listener.onRotateOver(pager, 3, 5);      // recent page of five
        assertEquals(30f, out.getRotation(), 0);
        assertEquals(View.GONE, in2.getVisibility());
        // A drag of 60 from page 3 of 5 turns the outer selector from 30 to 10.
        listener.onRotate(pager, 60, 3, 5);
        assertEquals(10f, out.getRotation(), 0);
    }
}
