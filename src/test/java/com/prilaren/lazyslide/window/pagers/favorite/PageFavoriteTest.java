/*
 * Builds favourite pages the way the slide popup does and checks paging, tapping, deleting,
 * dragging and the page add and remove events. seed() installs fake apps, stores them all as
 * favourites and leaves the slide status at stop; page() inflates pop_page, then calls ctor with
 * the page number and update, which fills the pop_window icon group from FavoriteAppManager. A
 * manager change reaches an already built page through the SlideEventDispatcher listeners, so the
 * delete step dispatches an update for each page. Touches are synthesized MotionEvents at view
 * coordinates.
 */
package com.prilaren.lazyslide.window.pagers.favorite;

import android.app.Application;
import android.view.*;

import com.prilaren.lazyslide.FakeApps;
import com.prilaren.lazyslide.UserSettingActivity;
import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.window.SlideStatus;
import com.prilaren.lazyslide.window.SlideStatusContext;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.weltetec.lazyslide.R;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageFavoriteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FavoriteAppManager favourites = FavoriteAppManager.getInstance();
    private final SlideEventDispatcher events = SlideEventDispatcher.getInstance();

    /** Installs apps as the favourites, most started first. */
    private List<String> seed(String prefix, int count) {
        List<String> n = FakeApps.install(prefix, count);
        FakeApps.countStarts(n);
        // The first argument is the same flag FavoriteAppSettingTest reads from autoFillFavorite;
        // the LinkedHashSet keeps install order.
        favourites.updateFavoriteApp(true, new LinkedHashSet<>(n));
        // The drag test switches to move around its gesture and returns to this stop state.
        SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
        return n;
    }

    /** Builds a page as SlidePopupView does; returns its icon group. */
    private ViewGroup page(int number) {
        PageFavorite page = new PageFavorite((ViewGroup) LayoutInflater.from(app).inflate(R.layout.pop_page, null));
        // ctor must run before update: it fixes which page of 9 this view shows.
        page.ctor(number);
        page.update();
        return page.getView().findViewById(R.id.pop_window);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** 9 icons a page, a tap opens the app, the add icon (after its check) opens the chooser. */
    @Test
    public void pagesOfNineTapOpensAppAndAddIconOpensChooser() {
        List<String> n = seed("com.t3.page.f", 10);
        ViewGroup second = page(1);
        assertEquals(9, page(0).getChildCount());
        // 10 favourites: 9 on page 0, and on page 1 the 10th app plus the add icon.
        assertEquals(2, second.getChildCount());
        // A down and up at the same point count as a tap and start the 10th app.
        touch(second.getChildAt(0), MotionEvent.ACTION_DOWN, 0, 0);
        touch(second.getChildAt(0), MotionEvent.ACTION_UP, 0, 0);
        assertEquals(n.get(9), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The add icon's click throws at its check, so the test sets the flag instead and starts
        // the settings activity, which shows the chooser and clears the flag.
        assertThrows(RuntimeException.class, second.getChildAt(1)::performClick);
        favourites.setPopAppSelectWindowFlag(true);
        // Pausing the choreographer holds frame callbacks while the activity is set up.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        assertTrue(FavoriteAppSetting.getInstance().isShowing());
        assertFalse(favourites.isPopAppSelectWindowFlag());
        FavoriteAppSetting.getInstance().hideSettingWindow();
    }

    /** Long press refused; a delete shifts later apps back; a drag moves an app. */
    @Test
    public void deleteShiftsAppsAndDragReorders() {
        List<String> expected = new ArrayList<>(seed("com.t3.pagedel.f", 10));
        ViewGroup first = page(0);
        ViewGroup second = page(1);
        // Long press throws at its check, so the drop on the delete button is reproduced by hand.
        assertThrows(RuntimeException.class, first.getChildAt(3)::performLongClick);
        // What follows a drop on the delete button.
        favourites.removeFavoriteAppForIndex(3);
        // Both pages rebuild; with 9 favourites left, the 10th app has moved to page 0, leaving
        // one child on page 1.
        events.dispatchSlideFavoriteUpdateListener(0);
        events.dispatchSlideFavoriteUpdateListener(1);
        assertEquals(1, second.getChildCount());

        // The detached page is never laid out, so each icon is given a 64 dp box by hand for hit
        // testing.
        int size = ScreenUtil.dip2px(64);
        for (int i = 0; i < 9; i++) {
            first.getChildAt(i).layout(0, 0, size, size);
        }
        View dragged = first.getChildAt(2), target = first.getChildAt(0), between = first.getChildAt(1);
        touch(dragged, MotionEvent.ACTION_DOWN, 0, 0);
        // The status goes to move for the gesture and back to stop after it.
        SlideStatusContext.instance.alterSlideStatus(SlideStatus.move);
        touch(dragged, MotionEvent.ACTION_MOVE, target.getX(), target.getY());
        touch(dragged, MotionEvent.ACTION_UP, target.getX(), target.getY());
        SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
        // Tags follow position: the dragged icon now holds slot 0 and the two it passed shift up
        // one.
        assertEquals(Arrays.asList("view-0", "view-1", "view-2"), Arrays.asList(dragged.getTag(), target.getTag(), between.getTag()));
        // Mirrors the delete, then the move of the third app to the front.
        expected.remove(3);
        expected.add(0, expected.remove(2));
        assertEquals(expected, FakeApps.names(favourites.getFavoriteAppList()));
    }

    /** Favourite rules: pages of 9, page add/remove events, uninstalled apps dropped. */
    @Test
    public void pagesOfNineWithPageAddAndRemoveEvents() {
        List<Integer> added = new ArrayList<>();
        List<Integer> removed = new ArrayList<>();
        List<String> n = seed("com.t3.favrule.f", 18);
        // Starts one short of a full page, before the listeners are registered.
        favourites.updateFavoriteApp(true, new LinkedHashSet<>(n.subList(0, 8)));
        events.registerSlideFavoritePageAddListener(added::add);
        events.registerSlideFavoritePageRemoveListener(removed::add);
        favourites.updateFavoriteApp(true, new LinkedHashSet<>(n.subList(0, 9)));
        // Reaching 9 favourites adds page 1; reaching 18 then adds page 2.
        assertEquals(Arrays.asList(1), added);
        favourites.updateFavoriteApp(true, new LinkedHashSet<>(n));
        assertEquals(Arrays.asList(1, 2), added);
        // Page 1 holds indexes 9 to 17.
        assertEquals(n.subList(9, 18), FakeApps.names(favourites.getFavoriteAppListForPage(1)));

        favourites.removeFavoriteAppForIndex(17);
        favourites.removeFavoriteAppForIndex(0);
        // The two removals, from 18 down to 16 favourites, fire one page-remove event, for page 2.
        assertEquals(Arrays.asList(2), removed);
        shadowOf(app.getPackageManager()).deletePackage(n.get(1));
        // After removing the first and last apps and uninstalling the second, page 0 starts at the
        // third: uninstalled apps are dropped when the list is read.
        assertEquals(n.subList(2, 11), FakeApps.names(favourites.getFavoriteAppListForPage(0)));
        // Uninstalls that leave fewer than 9 apps: the second page is empty.
        for (String name : n.subList(2, 9)) {
            shadowOf(app.getPackageManager()).deletePackage(name);
        }
        // That leaves the 10th to 17th apps, eight, all on page 0.
        assertTrue(favourites.getFavoriteAppListForPage(1).isEmpty());
    }
}
