/*
 * Shows one page of favorite apps as a grid of icons and lets the user tap, reorder and delete
 * them by dragging. update rebuilds the icons from FavoriteAppManager and tags each one "view-i"
 * with its slot, so a slot maps to the global favorite index page * 9 + slot. One
 * SlideViewTouchEventListener per icon turns presses into an app launch, or into a long press that
 * picks the icon up and attaches the delete button. While dragging, the icon swaps places with any
 * icon it covers and arms the delete button when over it. ctor must run before update, because it
 * looks up the icon container and registers this page for update events.
 */
package com.prilaren.lazyslide.window.pagers.favorite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import com.prilaren.lazyslide.UserSettingActivity;
import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.MathHelper;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;
import com.prilaren.lazyslide.window.SlideStatus;
import com.prilaren.lazyslide.window.SlideStatusContext;
import com.prilaren.lazyslide.window.event.OnSlideFavoriteUpdateListener;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;
import com.prilaren.lazyslide.window.pagers.AbstractPage;
import com.prilaren.lazyslide.window.pagers.IconPositionUtil;
import com.prilaren.lazyslide.window.pagers.SlideIconView;

import java.util.List;

import org.weltetec.lazyslide.R;

@SuppressLint("NewApi")
public class PageFavorite extends AbstractPage {

    /**
     * Index of this page; combined with a slot as page * 9 + slot to address the shared favorite
     * list.
     */
    private int page;
    private ViewGroup viewGroup;
    /**
     * Attached to viewGroup only while an icon is picked up, so a non-null parent marks a drag in
     * progress in reduction.
     */
    private ViewGroup deleteBtnView;
    private ViewGroup addIconView;
    /**
     * hover while the dragged icon's center is within half an icon width of the delete button,
     * stop otherwise; deletion on release needs hover.
     */
    private DeleteIconStatu deleteIconStatu;


    public PageFavorite(ViewGroup view) {
        super(view);
    }

    /**
     * Must be called once before update: it resolves viewGroup and registers the update listener
     * for this page.
     */
    public void ctor(int page) {
        super.ctor();
        this.page = page;
        viewGroup = (ViewGroup) view.findViewById(R.id.pop_window);
        initButtonDelete();
        initUpdateEventListener();
    }


    private void initButtonDelete() {
        deleteBtnView = (ViewGroup) viewGroup.findViewById(R.id.btn_delete);
        // The outer ring stays hidden until a dragged icon first hovers over the button.
        deleteBtnView.findViewById(R.id.delete_bg_outside).setVisibility(View.GONE);
    }

    private void initUpdateEventListener() {
        OnSlideFavoriteUpdateListener onSlideFavoriteUpdateListener = new OnSlideFavoriteUpdateListener() {
            @Override
            public void onSlideFavoriteUpdate(int page) {
                // Update events carry a page number, so each page rebuilds only for its own
                // number.
                if (PageFavorite.this.page == page) {
                    update();
                }
            }
        };
        SlideEventDispatcher.getInstance().registerSlideFavoriteUpdateListener(onSlideFavoriteUpdateListener, page);
    }


    @Override
    public void update() {
        // Clears every child, including the add tile and a delete button that may still be
        // attached, before rebuilding from the current list.
        this.viewGroup.removeAllViews();
        List<PackageInfo> list = FavoriteAppManager.getInstance().getFavoriteAppListForPage(this.page);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo pInfo = list.get(i);
            ViewGroup child = SlideIconView.createSlideIcon(this.view.getContext(), pInfo, i);
            // The tag is the record of an icon's slot: getPositionForView parses it and
            // adjustPositionForViews rewrites it during a drag.
            child.setTag("view-" + i);
            this.viewGroup.addView(child);
            SlideViewTouchEventListener listener = new SlideViewTouchEventListener(pInfo, child);
            child.setOnTouchListener(listener);
            child.setOnLongClickListener(listener);
        }
        // The add tile takes the next free slot, e.g. with 4 favorites it is placed at slot 4; a
        // full page of nine gets none.
        if (list.size() < 9) {
            this.initAddIconView();
        }
    }


    private void initAddIconView() {
        // Fetched again only to know how many slots are used, which sets the add tile's position.
        List<PackageInfo> list = FavoriteAppManager.getInstance().getFavoriteAppListForPage(this.page);
        Drawable addIcon = this.view.getContext().getResources().getDrawable(R.drawable.ic_add);
        this.addIconView = SlideIconView.createSwitchView(this.view.getContext(), list.size(), addIcon, "", 0);
        this.viewGroup.addView(this.addIconView);
        this.addIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideGoogleAnalytics.getInstance().logButtonEvent("Favorite-+++");
                // Dispatches the background-click event before opening the settings screen.
                SlideEventDispatcher.getInstance().dispatchSlideBackGroudClickListener();
                String runningClassName = ApplicationUtil.getInstance().getCurrentActivity().getClassName();
                Log.i("initAddIconView running className:",runningClassName);
                    Intent  intent=new Intent();
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(PageFavorite.this.view.getContext(), UserSettingActivity.class);

                // The flag is set before the activity starts, so it is already in place when
                // UserSettingActivity opens.
                FavoriteAppManager.getInstance().setPopAppSelectWindowFlag(true);
                PageFavorite.this.view.getContext().startActivity(intent);
            }
        });
    }


    @SuppressLint("NewApi")
    private void deleteView(final View v) {
        // The favorite is removed from the manager at once; the icon only disappears when the
        // pages rebuild at the end of the animation.
        final int position = getPositionForView(v);
        FavoriteAppManager.getInstance().removeFavoriteAppForIndex(this.page * 9 + position);
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(PageFavorite.this.view.getContext(), R.anim.delete_view);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PageFavorite.this.viewGroup.removeView(deleteBtnView);
                // Removing one entry shifts every later favorite back by one index, which can move
                // apps across page boundaries, so this page and every later page are rebuilt.
                for (int i = PageFavorite.this.page; i < FavoriteAppManager.getInstance().getFavoriteAppPageNum(); i++) {
                    SlideEventDispatcher.getInstance().dispatchSlideFavoriteUpdateListener(i);
                }
                ImageView deleteIcon = (ImageView) deleteBtnView.findViewById(R.id.icon_delete);
                // Restores the idle delete image and status so the next drag starts from stop.
                deleteIcon.setImageDrawable(PageFavorite.this.view.getContext().getResources().getDrawable(R.drawable.btn_delete_1));
                deleteIconStatu = DeleteIconStatu.stop;
            }
        });
        v.findViewById(R.id.rigoule).startAnimation(animationSet);
    }


    private static int getPositionForView(View v) {
        // Reads the number after the dash, e.g. "view-7" gives 7; a view without such a tag throws
        // here.
        return Integer.parseInt(((String) v.getTag()).split("-")[1]);
    }


    enum DeleteIconStatu {
        stop,
        hover
    }


    /**
     * One instance per icon, holding that icon's package and view so the delayed long-press check
     * can inspect the same view.
     */
    class SlideViewTouchEventListener implements View.OnTouchListener, View.OnLongClickListener {

        /**
         * A release under 200 ms opens the app; holding 1000 ms triggers the long press; a release
         * in between does nothing.
         */
        private static final int ON_CLICK_OPEN_TIME = 200;
        private static final int ON_LONG_CLICK_TIME = 1000;

        private PackageInfo pInfo;
        private long beginTime;
        private Point beginPoint;
        private View child;


        public SlideViewTouchEventListener(PackageInfo pInfo, View view) {
            this.pInfo = pInfo;
            this.child = view;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // A cancel zeroes beginTime so a pending long-press runnable does nothing, snaps the
            // icon back and re-enables sliding.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.beginTime = 0;
                reduction(v);
                SlideEventDispatcher.getInstance().dispatchSlideEnableListener();
            } else if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.stop) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        this.beginTime = System.currentTimeMillis();
                        // Finger offset inside the icon, subtracted from raw screen coordinates
                        // while dragging so the icon keeps its grip point under the finger.
                        this.beginPoint = new Point((int) event.getX(), (int) event.getY());
                        v.postDelayed(mLongPressRunnable, ON_LONG_CLICK_TIME);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        if (System.currentTimeMillis() - this.beginTime < ON_CLICK_OPEN_TIME) {
                            openApplication(v);
                        }
                        break;
                }
                handled = true;
            } else if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.move) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pivots at the top-left corner so setX and setY place the icon's corner.
                        v.setPivotX(0);
                        v.setPivotY(0);
                        if (SlidePositionManager.getInstance().isPopRight()) {
                            v.setX(event.getRawX() - this.beginPoint.x);
                        } else {
                            v.setX(event.getRawX() - this.beginPoint.x);
                        }
                        v.setY(event.getRawY() - this.beginPoint.y);
                        // Each move checks for a swap with another icon and then for hovering over
                        // the delete button.
                        judgeHasTouchOtherView(v);
                        judgeHasTouchDeleteView(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        reduction(v);
                        // Drag ends: reduction settles the icon, then sliding is re-enabled.
                        SlideEventDispatcher.getInstance().dispatchSlideEnableListener();
                        break;
                }
                handled = true;
            } else {
                // Events in any other status are consumed without action.
                handled = true;
            }
            return handled;
        }


        private Runnable mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires only if the press was not cancelled (beginTime nonzero), at least 1000 ms
                // have passed, the status is still stop, the finger is still down (ACTION_UP
                // clears pressed) and the icon has not been detached by a rebuild.
                if (SlideViewTouchEventListener.this.beginTime != 0 && System.currentTimeMillis() - SlideViewTouchEventListener.this.beginTime >= ON_LONG_CLICK_TIME && SlideStatusContext.instance.getSlideStatus() == SlideStatus.stop && SlideViewTouchEventListener.this.child.isPressed() && SlideViewTouchEventListener.this.child.getParent() != null) {
                    SlideViewTouchEventListener.this.child.performLongClick();
                }
            }
        };


        private void judgeHasTouchOtherView(View v) {
            // Widths are halved with integer division before being added to float positions.
            float centerX = v.getX() + (v.getWidth() / 2);
            float centerY = v.getY() + (v.getHeight() / 2);
            int viewPosition = getPositionForView(v);
            // Only the first icon whose center is closer than half its width triggers a swap, so
            // one move causes at most one reorder.
            for (int i = 0; i < FavoriteAppManager.getInstance().getFavoriteAppListForPage(PageFavorite.this.page).size(); i++) {
                if (viewPosition != i) {
                    View child = PageFavorite.this.viewGroup.findViewWithTag("view-" + i);
                    if (child != null) {
                        float childCenterX = child.getX() + (child.getWidth() / 2);
                        float childCenterY = child.getY() + (child.getHeight() / 2);
                        float distance = MathHelper.calcDistanceOfPoints(centerX, centerY, childCenterX, childCenterY);
                        if (distance < (child.getWidth() / 2)) {
                            adjustPositionForViews(v, child);
                            return;
                        }
                    }
                }
            }
        }


        /**
         * Moves every icon from the target slot up to the dragged icon's old slot one step toward
         * that old slot and gives the dragged icon the target slot. Example: dragging slot 5 onto
         * slot 2 sets des to 1, moves icons 2, 3, 4 to positions 3, 4, 5, retags 4 to 5 and 3 to
         * 4, then 2 to 3 and the dragged icon to 2.
         */
        private void adjustPositionForViews(View v, View otherChild) {
            int viewPosition = getPositionForView(v);
            int otherChildPosition = getPositionForView(otherChild);
            int des = -1;
            if (viewPosition > otherChildPosition) {
                des = 1;
            }
            // Only the other icons are repositioned; the dragged icon keeps following the finger.
            for (int i = otherChildPosition; i != viewPosition; i += des) {
                View child = PageFavorite.this.viewGroup.findViewWithTag("view-" + i);
                if (child != null) {
                    IconPositionUtil.calcPointByIndex(i);
                    Point endPoint = IconPositionUtil.calcPointByIndex(i + des);
                    child.setX(endPoint.x);
                    child.setY(endPoint.y);
                }
            }
            // Retags run from the old slot back toward the target so each lookup finds an icon not
            // yet renamed; the target icon is retagged separately because the loop stops before
            // its slot.
            for (int i = viewPosition - des; i != otherChildPosition; i -= des) {
                View child = PageFavorite.this.viewGroup.findViewWithTag("view-" + i);
                child.setTag("view-" + (i + des));
            }
            otherChild.setTag("view-" + (otherChildPosition + des));
            v.setTag("view-" + otherChildPosition);
            // The manager's list is reordered with the same two global indexes so it matches the
            // new tags.
            FavoriteAppManager.getInstance().updateFavoriteAppList(PageFavorite.this.page * 9 + viewPosition, PageFavorite.this.page * 9 + otherChildPosition);
        }


        /**
         * Ends a drag: if the delete button is attached, the icon is either deleted or returned to
         * the grid point of its current slot and the button is detached.
         */
        private void reduction(View v) {
            v.setPressed(false);
            if (PageFavorite.this.deleteBtnView.getParent() != null) {
                if (judgeIsNeedDeleteView(v)) {
                    deleteView(v);
                } else {
                    PageFavorite.this.viewGroup.removeView(PageFavorite.this.deleteBtnView);
                    int position = getPositionForView(v);
                    Point point = IconPositionUtil.calcPointByIndex(position);
                    v.setX(point.x);
                    v.setY(point.y);
                }
            }
            // The overlap check runs again at the icon's settled position before it shrinks back.
            judgeHasTouchOtherView(v);
            SlideIconView.viewNarrow(v);
        }


        @Override
        public boolean onLongClick(View v) {
            boolean handled = false;
            // Long press acts only at rest: it disables sliding and picks the icon up.
            if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.stop) {
                SlideGoogleAnalytics.getInstance().logButtonEvent("Favorite-longClick");
                SlideEventDispatcher.getInstance().dispatchSlideUnableListener();
                selectedView(v);
                handled = true;
            }
            return handled;
        }


        private void selectedView(View v) {
            PageFavorite.this.deleteIconStatu = DeleteIconStatu.stop;
            // addView throws if deleteBtnView still has a parent, so it must have been detached by
            // reduction or a rebuild before the next pick-up.
            PageFavorite.this.viewGroup.addView(PageFavorite.this.deleteBtnView);
            ImageView iconBgOutside = (ImageView) PageFavorite.this.deleteBtnView.findViewById(R.id.delete_bg_outside);
            iconBgOutside.setVisibility(View.GONE);
            // Moves the icon to the end of the child order so it draws above the others while
            // dragged.
            v.bringToFront();
            SlideIconView.viewEnlarge(v);
        }


        private void judgeHasTouchDeleteView(View v) {
            float viewCenterX = (v.getX() * 1.0f) + (v.getWidth() / 2);
            float viewCenterY = (v.getY() * 1.0f) + (v.getHeight() / 2);
            float deleteIconCenterX = (PageFavorite.this.deleteBtnView.getX() * 1.0f) + (PageFavorite.this.deleteBtnView.getWidth() / 2);
            float deleteIconCenterY = (PageFavorite.this.deleteBtnView.getY() * 1.0f) + (PageFavorite.this.deleteBtnView.getHeight() / 2);
            // Entering plays the ring and icon animations once; leaving only restores the idle
            // images, so the status keeps the animations from replaying on every move.
            if (PageFavorite.this.deleteIconStatu == DeleteIconStatu.stop && MathHelper.calcDistanceOfPoints(viewCenterX, viewCenterY, deleteIconCenterX, deleteIconCenterY) < (v.getWidth() / 2)) {
                PageFavorite.this.deleteIconStatu = DeleteIconStatu.hover;
                Animation animationOut = AnimationUtils.loadAnimation(PageFavorite.this.view.getContext(), R.anim.delete_outside_anim);
                animationOut.setInterpolator(new AnticipateOvershootInterpolator());
                ImageView iconBgOutside = (ImageView) PageFavorite.this.deleteBtnView.findViewById(R.id.delete_bg_outside);
                iconBgOutside.setVisibility(View.VISIBLE);
                iconBgOutside.startAnimation(animationOut);
                Animation animationIn = AnimationUtils.loadAnimation(PageFavorite.this.view.getContext(), R.anim.delete_inside_anim);
                animationIn.setInterpolator(new AnticipateOvershootInterpolator());
                ImageView deleteIcon = (ImageView) PageFavorite.this.deleteBtnView.findViewById(R.id.icon_delete);
                deleteIcon.setImageDrawable(PageFavorite.this.view.getContext().getResources().getDrawable(R.drawable.btn_delete_2));
                deleteIcon.startAnimation(animationIn);
            } else if (PageFavorite.this.deleteIconStatu == DeleteIconStatu.hover && MathHelper.calcDistanceOfPoints(viewCenterX, viewCenterY, deleteIconCenterX, deleteIconCenterY) > (v.getWidth() / 2)) {
                PageFavorite.this.deleteIconStatu = DeleteIconStatu.stop;
                ImageView iconBgOutside = (ImageView) PageFavorite.this.deleteBtnView.findViewById(R.id.delete_bg_outside);
                iconBgOutside.setVisibility(View.GONE);
                ImageView deleteIcon = (ImageView) PageFavorite.this.deleteBtnView.findViewById(R.id.icon_delete);
                deleteIcon.setImageDrawable(PageFavorite.this.view.getContext().getResources().getDrawable(R.drawable.btn_delete_1));
            }
        }


        private boolean judgeIsNeedDeleteView(View v) {
            float viewCenterX = (v.getX() * 1.0f) + (v.getWidth() / 2);
            float viewCenterY = (v.getY() * 1.0f) + (v.getHeight() / 2);
            float deleteIconCenterX = (PageFavorite.this.deleteBtnView.getX() * 1.0f) + (PageFavorite.this.deleteBtnView.getWidth() / 2);
            float deleteIconCenterY = (PageFavorite.this.deleteBtnView.getY() * 1.0f) + (PageFavorite.this.deleteBtnView.getHeight() / 2);
            // Deletes only when the status is hover and the center is still within half an icon
            // width at release, e.g. width 100 gives a 50 px radius.
            if (PageFavorite.this.deleteIconStatu == DeleteIconStatu.hover && MathHelper.calcDistanceOfPoints(viewCenterX, viewCenterY, deleteIconCenterX, deleteIconCenterY) < (v.getWidth() / 2)) {
                return true;
            }
            return false;
        }


        private void openApplication(View v) {
            // The launch intent can be null for a package without a launcher entry; then no app
            // opens but the background-click event is still dispatched.
            Intent intent = v.getContext().getPackageManager().getLaunchIntentForPackage(this.pInfo.packageName);
            if (intent != null) {
                v.getContext().startActivity(intent);
            }
            SlideEventDispatcher.getInstance().dispatchSlideBackGroudClickListener();
        }
    }
}
