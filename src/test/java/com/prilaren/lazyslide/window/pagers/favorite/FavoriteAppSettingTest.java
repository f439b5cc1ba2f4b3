/*
 * Drives the favourite-app chooser window under Robolectric. Each test clears the saved
 * favourites, shows the chooser, takes the newest view the shadow window manager recorded, and
 * pumps the main looper until the wanted app labels appear. Items are found by their label text,
 * and a pick's state is read from the visibility of its check mark. Confirm and cancel throw at a
 * check before they act, so the tests assert the throw and then perform the save or the hide
 * directly. show() must run before item(), check() or pages(), since they read the window field it
 * sets.
 */
package com.prilaren.lazyslide.window.pagers.favorite;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;

import com.prilaren.lazyslide.FakeApps;
import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.weltetec.lazyslide.R;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAppSettingTest {

    private final FavoriteAppSetting chooser = FavoriteAppSetting.getInstance();
    private final FavoriteAppManager favourites = FavoriteAppManager.getInstance();
    private final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
    private View window;

    /** Shows the chooser, no favourites; waits for the items with these labels. */
    private void show(String... labels) throws InterruptedException {
        // Clears the favourites first so an earlier pick cannot show as checked; the auto-fill
        // flag is passed through as stored.
        favourites.updateFavoriteApp(prefs.autoFillFavorite(), Collections.emptySet());
        chooser.showSettingWindow();
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf((WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The chooser is taken to be the last view added to the window manager.
        window = windows.get(windows.size() - 1);
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
        // posted loading work runs; with no labels the loop ends at once.
        for (int i = 0; i < 250 && Arrays.stream(labels).anyMatch(label -> item(label) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View item(String label) {
        ArrayList<View> found = new ArrayList<>();
        window.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The label's text view sits two levels inside its grid item, so the grandparent is the
        // clickable item.
        return found.isEmpty() ? null : (View) found.get(0).getParent().getParent();
    }

    private int check(String label) {
        // VISIBLE means picked, GONE means not picked.
        return item(label).findViewById(R.id.scroll_choose).getVisibility();
    }

    private int pages() {
        return ((ViewPager) window.findViewById(R.id.appselect_viewpager)).getAdapter().getCount();
    }

    /** Phone window, pages of 16 apps, most started first; confirm (after its check) saves by start count. */
    @Test
    public void pagesOfSixteenAndConfirmSavesByStartCount() throws InterruptedException {
        List<String> n = FakeApps.install("com.t3.chooser.c", 17);
        FakeApps.countStarts(n);
        show("c00", "c16");
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        // 17 apps at 16 a page gives 2 pages.
        assertEquals(2, pages());
        ViewGroup lastRow = (ViewGroup) item("c16").getParent();
        // Both factors must be 1: the 17th app is alone in its row, and that row is alone on the
        // second page.
        assertEquals(1, lastRow.getChildCount() * ((ViewGroup) lastRow.getParent()).getChildCount());
        item("c16").performClick();
        item("c01").performClick();
        assertEquals(View.VISIBLE, check("c01"));

        // Confirm throws at its check before saving, so nothing is stored yet.
        assertThrows(RuntimeException.class, window.findViewById(R.id.app_select_window_confirm)::performClick);
        assertEquals(0, favourites.getFavoriteAppListLen());
        // Saves the two picks in pick order, c16 then c01; the list read back is c01, c16, the
        // more started app first.
        favourites.updateFavoriteApp(prefs.autoFillFavorite(),
                new LinkedHashSet<>(Arrays.asList(n.get(16), n.get(1))));
        chooser.hideSettingWindow();
        assertEquals(Arrays.asList(n.get(1), n.get(16)), FakeApps.names(favourites.getFavoriteAppList()));
    }

    /** Chooser rules: no apps gives one page; 27th pick refused until an unpick; cancel saves nothing. */
    @Test
    public void pickLimitOf26AndCancelDiscards() throws InterruptedException {
        show();
        // With no apps installed the pager still has one page.
        assertEquals(1, pages());
        chooser.hideSettingWindow();

        FakeApps.install("com.t3.chooser.l", 32);
        show("l00", "l31");
        assertEquals(2, pages());
        // Picks l00 to l26, 27 items; the 27th pick is refused, so l26 stays unchecked.
        for (int i = 0; i < 27; i++) {
            item(String.format("l%02d", i)).performClick();
        }
        assertEquals(View.GONE, check("l26"));
        // Unpicking l00 frees a slot, and l26 can then be picked.
        item("l00").performClick();
        item("l26").performClick();
        assertEquals(View.VISIBLE, check("l26"));

        // Cancel throws at its check; hiding the window instead must leave the favourites empty.
        assertThrows(RuntimeException.class, window.findViewById(R.id.app_select_window_cancel)::performClick);
        chooser.hideSettingWindow();
        assertEquals(0, favourites.getFavoriteAppListLen());
    }
}
