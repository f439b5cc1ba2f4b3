/*
 * Places small transparent overlay windows in the bottom corners of the screen as swipe hotspots,
 * and turns a quick diagonal swipe inside one into a popup request. init gets the WindowManager,
 * builds the layout params and calls updateWindowManager, which adds or shows the view for each
 * corner that SlidePositionManager enables and hides the other. Each corner view has its own touch
 * listener; on release it checks timing and direction, then either dispatches a popup event with
 * the side through SlideEventDispatcher or briefly hides the view. All corner views share one
 * LayoutParams object, so each resize overwrites its width, height and gravity. showMessageTips
 * and hideMessageTips toggle an icon inside the views and, on certain counts, restart an ad
 * download.
 */
package com.prilaren.lazyslide.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.guide.FreshSlideGuidePopup;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import java.util.HashMap;

import org.weltetec.adproject.AdManager;
import org.weltetec.lazyslide.R;

/**
 * 手势点击滑动时用于检测区域
 */

public class SlideWindowTouch {

    /**
     * Eagerly created singleton. init must run before updateWindowManager, because that path uses
     * the context, windowManager and params that init sets.
     */
    private static SlideWindowTouch instance = new SlideWindowTouch();

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * Keyed by direction code, as the gravity switch shows: 0 bottom-left, 1 bottom-right, 2 left,
     * 3 right. A view is inflated once per code and then reused; this class only hides or resizes
     * views and does not remove entries.
     */
    private HashMap<Integer, ViewGroup> directViewMap = new HashMap<>();

    private Context context;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that first loads
     * this class. It is used to restore a hidden corner view.
     */
    private Handler handler = new Handler();

    // 触摸起止位置与时间，所有方向的检测区域共用
    private Point beginP;
    /**
     * Written on ACTION_DOWN and ACTION_UP. isNeedPop reads them after an UP and relies on a DOWN
     * having set beginP first.
     */
    private Point endP;
    private long beginTime, endTime;

    public static SlideWindowTouch getInstance() {
        return instance;
    }

    public void init(Context context){
        this.context = context;

        windowManager = (WindowManager)context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);

        initWindowParams();
        updateWindowManager();
    }

    /**
     * Shrinks each existing corner view to 1x1 dp instead of removing it. The view stays attached,
     * so updateWindowManager can later restore it with updateViewLayout.
     */
    public void hideWindowManager(){

        for (int i = 0; i <= 3; ++i) {
            if (directViewMap.containsKey(i)) {
                params.width = ScreenUtil.dip2px(1);
                params.height = ScreenUtil.dip2px(1);

                windowManager.updateViewLayout(directViewMap.get(i), params);
            }
        }

        hideMessageTips();
    }

    /**
     * Only the two bottom corners (codes 0 and 1) are handled here. An enabled corner is sized and
     * shown; a disabled one that already exists is set to GONE.
     */
    public void updateWindowManager() {
        if (SlidePositionManager.getInstance().isLeftBottom()) {
            updateWindowManager(0);
        } else {
            if (directViewMap.containsKey(0)) {
                directViewMap.get(0).setVisibility(View.GONE);
            }
        }

        if (SlidePositionManager.getInstance().isRightBottom()) {
            updateWindowManager(1);
        } else {
            if (directViewMap.containsKey(1)) {
                directViewMap.get(1).setVisibility(View.GONE);
            }
        }

        showMessageTips();
    }

    public void showMessageTips() {
        // Nothing happens below the threshold. If showAdNeedTimes were 5, counts 5, 10 and 15
        // would show the icon and restart the ad download, while counts 6 to 9 would only show the
        // icon. The right corner takes priority when both corners are enabled.
        if (SharedPreferenceUtil.getInstance().getSlideShowTimes() >= SharedPreferenceUtil.showAdNeedTimes) {
            ViewGroup targetView = null;
            if (SlidePositionManager.getInstance().isRightBottom()) {
                targetView = directViewMap.get(1);
            } else if (SlidePositionManager.getInstance().isLeftBottom()) {
                targetView = directViewMap.get(0);
            }

            // targetView is null when neither corner is enabled or the enabled corner's view has
            // not been added yet.
            if (targetView != null) {
                targetView.findViewById(R.id.message_icon).setVisibility(View.VISIBLE);
                if (SharedPreferenceUtil.getInstance().getSlideShowTimes() % SharedPreferenceUtil.showAdNeedTimes == 0) {
                    Log.e("MessageTips", "restart download ad");
                    AdManager.getInstance().restartDownloadAd();
                }
            }
        }
    }

    public void hideMessageTips(){
        for (int i = 0; i <= 3; ++i) {
            if (directViewMap.containsKey(i)) {
                directViewMap.get(i).findViewById(R.id.message_icon).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the params that every corner view shares. TYPE_SYSTEM_ALERT draws over other apps.
     * FLAG_NOT_FOCUSABLE leaves focus and the keyboard with the app underneath.
     * FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds.
     */
    private void initWindowParams(){
        params = new WindowManager.LayoutParams();
        // 类型
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }


    /**
     * Sets gravity from the direction and size from the configured length, then either adds a new
     * view or re-shows and relayouts the existing one.
     */
    private void updateWindowManager(int direct) {
        // 显示位置
        switch (direct){
            case 0:
                params.gravity = Gravity.BOTTOM|Gravity.LEFT;
                break;
            case 1:
                params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
                break;
            case 2:
                params.gravity = Gravity.LEFT;
                break;
            case 3:
                params.gravity = Gravity.RIGHT;
                break;
        }

        // Size grows linearly with getLength(). At length 0 the view is 10x50 dp; at 50 it is
        // 20x100 dp; at 100 it is 30x150 dp.
        params.width = ScreenUtil.dip2px(10 + 20f * SlidePositionManager.getInstance().getLength() / 100);
        params.height = ScreenUtil.dip2px(50 + 100f * SlidePositionManager.getInstance().getLength() / 100);

        // On first use the view is inflated and added, and its listener captures direct, so each
        // view knows which corner it covers.
        if (!directViewMap.containsKey(direct)) {
            ViewGroup windowView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.window_manage_page,null);
            windowManager.addView(windowView, params);
            windowView.setOnTouchListener(new WindowManagerTouchEventListener(direct));
            directViewMap.put(direct, windowView);
        } else {
            directViewMap.get(direct).setVisibility(View.VISIBLE);
            windowManager.updateViewLayout(directViewMap.get(direct), params);
        }
    }

    /**
     * One instance per corner view. All instances write to the shared begin and end fields of the
     * outer class.
     */
    class WindowManagerTouchEventListener implements View.OnTouchListener {
        private int direct;
        public WindowManagerTouchEventListener(int direct) {
            this.direct = direct;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returns true for every action so the view keeps receiving the MOVE and UP events of
            // the gesture it started.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("ACTION_DOWN");
                    // Raw screen coordinates are used so the start and end points are comparable
                    // regardless of the small view's own position.
                    beginP = new Point( (int)event.getRawX(), (int)event.getRawY());
                    beginTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Any release hides the first-use guide popup, whether or not the swipe
                    // counts.
                    FreshSlideGuidePopup.instance.hideWindow();
                    endP = new Point( (int)event.getRawX(), (int)event.getRawY());
                    endTime = System.currentTimeMillis();
                    if(isNeedPop()) {
                        // Codes 0 and 2 are left-side placements and dispatch isRight false; codes
                        // 1 and 3 dispatch true.
                        if (direct == 0 || direct == 2) {
                            SlideEventDispatcher.getInstance().dispatchSlidePopupListener(false);
                        } else {
                            SlideEventDispatcher.getInstance().dispatchSlidePopupListener(true);
                        }
                    } else {
                        // For a swipe that does not count, the view is made INVISIBLE and the
                        // handler makes it VISIBLE again after 500 ms.
                        v.setVisibility(View.INVISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                    break;
                default:
                    break;
            }

            return true;
        }

        /**
         * Returns true only when the gesture lasted at most 1000 ms and moved up and inward.
         * Screen y grows downward, so "up" means y decreases. For example, direct 0 going from
         * (20,1800) to (200,1500) in 400 ms returns true; the same swipe taking 1200 ms returns
         * false. The inequalities are strict, so a purely vertical swipe fails. Codes 2 and 3
         * return false.
         */
        private boolean isNeedPop() {
            boolean res = false;
            if(endTime - beginTime > 1000) return false;
            else {
                if( direct == 0 && endP.x > beginP.x && endP.y < beginP.y ) res = true;
                if( direct == 1  && endP.x < beginP.x && endP.y < beginP.y ) res = true;
                Log.i("isNeedPop", String.valueOf(res));
            }
            return res;
        }
    }

    private void monitorKeyBoardShow() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    System.out.println("isActive" + imm.isAcceptingText());
                }
            }
        });
        thread.start();
    }
}
