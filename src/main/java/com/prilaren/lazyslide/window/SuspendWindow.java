/*
 * Manages one overlay window that hosts the slide popup. The window sits at 1x1 dp until a popup
 * event enlarges it to screen size and hands it to SlidePopupView; a close event shrinks it back.
 * init only stores the context, and ctor must follow it. ctor gets the WindowManager, inflates the
 * view, adds it with its params, registers the dispatcher listeners and the Home receiver, builds
 * the popup, and finally initializes SlideWindowTouch, whose corner swipes raise the popup event.
 */
package com.prilaren.lazyslide.window;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.event.OnSlideCloseListener;
import com.prilaren.lazyslide.window.event.OnSlidePopupListener;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import org.weltetec.lazyslide.R;

/**
 * 滑动用来检测区域的透明window manage
 */
@SuppressLint("NewApi")
public class SuspendWindow {

    private static final SuspendWindow instance = new SuspendWindow();

    private WindowManager windowManager;
    private WindowManager.LayoutParams wmParams;
    private ViewGroup windowView;

    private SlidePopupView popupSlide;

    private Context context;

    public static SuspendWindow getInstance() {
        return instance;
    }

    /**
     * Only stores the context; no window or view exists until ctor runs.
     */
    public void init(Context context){
        this.context = context;
    }

    /**
     * The order matters: windowView and wmParams must exist before initParams adds them, and
     * windowManager must exist before initParams calls addView.
     */
    public void ctor(){

        windowManager = (WindowManager)context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);
        windowView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.window_manage_page,null);
        wmParams = new WindowManager.LayoutParams() ;
        initParams();
        initEvent();
        initPopWindow();

        SlideWindowTouch.getInstance().init(context);
    }

    private void initPopWindow(){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window,null);
        popupSlide = new SlidePopupView(context,view);
        popupSlide.ctor();
    }

    private void initEvent() {
        SlideEventDispatcher.getInstance().registerSlideCloseListener(new OnSlideCloseListener() {
            @Override
            public void onSlideClose() {
                slideDufaultWindow();
            }
        });

        // Ignored while the popup is already showing. Otherwise the side is stored in
        // SlidePositionManager first, and then the window is enlarged and popped.
        SlideEventDispatcher.getInstance().registerSlidePopupListener(new OnSlidePopupListener() {
            @Override
            public void slidePopup(boolean isRight) {
                if(!popupSlide.isPopWindow()) {
                    if (isRight) {
                        SlidePositionManager.getInstance().setPopRight(true);
                    } else {
                        SlidePositionManager.getInstance().setPopRight(false);
                    }

                    slidePopWindow();
                }
            }
        });

        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. The receiver treats the "homekey"
        // reason as a background click. It is registered on the context passed to init.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeListenerReceiver, homeFilter);

        // Consumes every key event on the overlay view and only logs the key code.
        windowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                System.out.println("onKey" + i);
                return true;
            }
        });
    }

    /**
     * Static, so it holds no reference to a SuspendWindow. A missing reason extra is skipped
     * before the string comparison.
     */
    private static final BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // Home键
                        SlideEventDispatcher.getInstance().dispatchSlideBackGroudClickListener();
                    }
                }
            }
        }
    };

    /**
     * Does nothing while the slide switch is off. Otherwise the window grows to screen width by
     * the height below the status bar before popWindow receives it.
     */
    public void slidePopWindow(){
        if(SharedPreferenceUtil.getInstance().isSlidesWitchOpen()) {
            wmParams.width = ScreenUtil.getScreenWidth();
            wmParams.height = ScreenUtil.getScreenHeightWithoutStatus();

            windowManager.updateViewLayout(windowView,wmParams);
            popupSlide.popWindow(windowView);
        }
    }

    /**
     * Shrinks the window to 1x1 dp rather than removing it, so slidePopWindow can enlarge it later
     * with updateViewLayout without another addView.
     */
    private void slideDufaultWindow(){
        wmParams.width = ScreenUtil.dip2px(1);
        wmParams.height = ScreenUtil.dip2px(1);

        windowManager.updateViewLayout(windowView, wmParams);
    }

    /**
     * Adds the window anchored bottom-right with the shared flags, then immediately shrinks it
     * through slideDufaultWindow, so the user never sees it at its initial size.
     */
    private void initParams() {
        Log.i("SuspendWindow", "onLayout");
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//系统提示window
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // 显示位置
        wmParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;

        windowManager.addView(windowView, wmParams);
        slideDufaultWindow();
    }




}
