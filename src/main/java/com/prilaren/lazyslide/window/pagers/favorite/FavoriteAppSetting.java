/*
 * Shows a singleton full-screen overlay where the user picks favorite apps from all installed
 * apps, 16 per ViewPager page with a row of dot indicators. init must run once before
 * showSettingWindow, which adds the window and then rebuilds the pages, dots, auto-fill toggle,
 * selection state and listeners on every show. The selection lives in favoriteNameSet as package
 * names, seeded from FavoriteAppManager; item clicks add to it up to 26. Confirm hands it with the
 * auto-fill preference to FavoriteAppManager and fires an update event per favorite page, while
 * cancel or a tap outside the panel closes without saving.
 */
package com.prilaren.lazyslide.window.pagers.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.weltetec.lazyslide.R;

public class FavoriteAppSetting {
    private Context context;

    private ViewGroup appSelectWindow;
    private ViewPager viewPager;
    private List<View> viewList;
    private ViewGroup smallBtnView;
    private ImageView autoFillImage;
    private TextView titleText;
    private TextView cancelText;
    private TextView confirmText;

    private WindowManager wManager;
    private WindowManager.LayoutParams wmParams;

    private ImageView[] imageViews;
    /**
     * Created with the Looper of the thread that initialises this class, since INSTANCE is built
     * statically; page rows are posted to it.
     */
    final Handler handler = new Handler();

    /**
     * Apps per pager page; ItemShowRunable lays them out four per row, giving four rows on a full
     * page.
     */
    private static final int APP_NUM_PER_PAGE = 16;
    /**
     * Upper limit on selected apps, enforced in OnAppViewClickListener and shown in the title.
     */
    private static final int MAX_LABEL_APP = 26;
    /**
     * Package names chosen in the open window; set to null by cancel until initStatus builds a new
     * one on the next show.
     */
    private Set<String> favoriteNameSet;
    /**
     * Guards showSettingWindow against adding the window twice; cleared by hideSettingWindow.
     */
    private boolean isShowing;
    private static final FavoriteAppSetting INSTANCE = new FavoriteAppSetting();

    public static FavoriteAppSetting getInstance() {
        return INSTANCE;
    }

    private FavoriteAppSetting() {

    }

    /**
     * Must be called before showSettingWindow: it inflates the overlay once, prepares its layout
     * params and finds the dot bar and auto-fill views that every later show reuses.
     */
    public void init(Context context) {
        this.context = context;
        this.appSelectWindow = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(R.layout.app_select_window, null);
        this.wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        initWindowManager();
        this.smallBtnView = (ViewGroup) this.appSelectWindow
                .findViewById(R.id.small_btn_arr);
        this.autoFillImage = (ImageView) this.appSelectWindow
                .findViewById(R.id.choice_id);
        this.isShowing = false;
    }

    /**
     * Does nothing while already showing. The window is added first; initViewPager must precede
     * initSmallBtnArr because the dots are sized from viewList, and initStatus must precede
     * initEventListener because it looks up the cancel and confirm views the listeners are set on.
     */
    public void showSettingWindow() {
        Log.i("UserSettingActivity", "enter  showSettingWindow()");
        if (!isShowing()) {
            Log.i("UserSettingActivity", "start show SettingWindow");
            wManager.addView(appSelectWindow, wmParams);
            initViewPager();
            initSmallBtnArr();
            initAutoFillImage();
            initStatus();
            initEventListener();
            isShowing = true;
        }
    }

    /**
     * Full-screen TYPE_PHONE overlay, which needs the system alert window permission; RGBA_8888
     * lets transparent parts of the layout show what lies behind.
     */
    private void initWindowManager() {
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Builds one page view per 16 apps from ApplicationUtil's sorted list, fills each page later
     * through ItemShowRunable, then attaches the adapter and the dot listener.
     */
    private void initViewPager() {
        viewPager = (ViewPager) appSelectWindow
                .findViewById(R.id.appselect_viewpager);
        viewList = new ArrayList<View>();
        List<PackageInfo> pInfoList = ApplicationUtil.getInstance()
                .getAllApplicationSorted();
        // Ceiling of size / 16: 16 apps give 15 / 16 + 1 = 1 page and 17 give 2. With no apps, -1
        // / 16 truncates to 0, so there is still one empty page.
        int pageNum = (pInfoList.size() - 1) / APP_NUM_PER_PAGE + 1;
        for (int pageId = 0; pageId < pageNum; pageId++) {
            final ViewGroup pageView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.app_select_viewpager, null);
            viewList.add(pageView);
            final List<PackageInfo> pageInfoList = getPageList(pInfoList,
                pageId);
            // The thread only posts ItemShowRunable to handler, so the page's rows are built on
            // handler's thread in a later message, not on this background thread.
            Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new ItemShowRunable(pageView, pageInfoList));
                }
            });

            loadThread.start();
        }
        viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Adds the given apps to one page as TableRows of four items each; 10 apps give rows of 4, 4
     * and 2.
     */
    private class ItemShowRunable implements Runnable {

        ViewGroup vcontainer;
        List<PackageInfo> subList = new ArrayList<PackageInfo>();

        public ItemShowRunable(ViewGroup vcontainer,
                List<PackageInfo> subList) {
            this.vcontainer = vcontainer;
            this.subList = subList;
        }

        @Override
        public void run() {
            TableRow tableRow = null;
            for (int pos = 0; pos < subList.size(); pos++) {
                // A new row starts at positions 0, 4, 8 and so on; position 0 always creates one,
                // so tableRow is set before the first add.
                if (pos % 4 == 0) {
                    tableRow = new TableRow(context);
                    vcontainer.addView(tableRow);
                }
                tableRow.addView(getScrollViewGroupItem(subList.get(pos)));
                // The fade-in animation is reloaded and set on the row again for each item added
                // to it.
                tableRow.setAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.alpha_show));
            }
        }
    }

    /**
     * One dot per page, the first marked selected to match the pager's first page; old dots are
     * removed first because this runs on every show.
     */
    private void initSmallBtnArr() {
        smallBtnView.removeAllViews();
        imageViews = new ImageView[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setPadding(10, 0, 10, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.ic_dot_selected);
            } else {
                imageViews[i].setImageResource(R.drawable.ic_dot);
            }
            smallBtnView.addView(imageView);
        }
    }

    /**
     * Shows the stored auto-fill preference, and each click flips it, swaps the icon and logs the
     * new choice to analytics. The preference is written at once, whether the user later confirms
     * or cancels.
     */
    private void initAutoFillImage() {
        boolean autoFill = SharedPreferenceUtil.getInstance()
                .autoFillFavorite();
        if (autoFill) {
            autoFillImage
                    .setImageResource(R.drawable.app_chooser_checked);
        } else {
            autoFillImage
                    .setImageResource(R.drawable.app_chooser_select_all);
        }
        autoFillImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean autoFillSetting = SharedPreferenceUtil
                        .getInstance().autoFillFavorite();
                if (autoFillSetting) {
                    SlideGoogleAnalytics.getInstance()
                            .logButtonEvent("用户习惯自动填充-cancel");
                    autoFillImage
                            .setImageResource(R.drawable.app_chooser_select_all);
                } else {
                    SlideGoogleAnalytics.getInstance()
                            .logButtonEvent("用户习惯自动填充-open");
                    autoFillImage
                            .setImageResource(
                                R.drawable.app_chooser_checked);
                }
                SharedPreferenceUtil.getInstance()
                        .setAutoFillFavorite(!autoFillSetting);
            }
        });
    }

    /**
     * Returns apps [page * 16, min((page + 1) * 16, size)); page 1 of 17 apps holds only index 16.
     * A start past the end gives a new empty list and a start equal to size an empty subList.
     * Non-empty results are subList views over pInfoList, not copies.
     */
    private List<PackageInfo> getPageList(List<PackageInfo> pInfoList,
            int page) {
        int from = page * APP_NUM_PER_PAGE;
        int to = (page + 1) * APP_NUM_PER_PAGE;
        List<PackageInfo> list = null;
        if (from > pInfoList.size()) {
            list = new ArrayList<>();
        } else {
            to = Math.min(to, pInfoList.size());
            list = pInfoList.subList(from, to);
        }
        return list;
    }

    /**
     * Serves the prebuilt page views directly, so each page object is its own view and
     * isViewFromObject compares identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Marks the dot of the selected page and resets every other dot to the plain image.
         */
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setImageResource(R.drawable.ic_dot_selected);
                if (arg0 != i) {
                    imageViews[i].setImageResource(R.drawable.ic_dot);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Removes the overlay only; the next showSettingWindow rebuilds the pages, dots and selection.
     */
    public void hideSettingWindow() {
        wManager.removeView(appSelectWindow);
        this.isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Seeds the selection with the package names of FavoriteAppManager's current favorites, so the
     * title count starts at their number, and looks up the title, cancel and confirm views.
     */
    private void initStatus() {
        this.favoriteNameSet = new HashSet<String>();
        for (PackageInfo pInfo : FavoriteAppManager.getInstance()
                .getFavoriteAppList()) {
            this.favoriteNameSet.add(pInfo.packageName);
        }
        this.titleText = (TextView) this.appSelectWindow
                .findViewById(R.id.app_select_window_title);

        updateTitleText();
        this.cancelText = (TextView) this.appSelectWindow
                .findViewById(R.id.app_select_window_cancel);
        this.confirmText = (TextView) this.appSelectWindow
                .findViewById(R.id.app_select_window_confirm);
    }

    /**
     * Touches on the panel container are consumed so they never reach the root, whose click closes
     * the window without saving; only taps outside the panel close it that way.
     */
    private void initEventListener() {
        appSelectWindow
                .findViewById(R.id.app_select_window_container)
                .setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
        appSelectWindow
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSettingWindow();
                    }
                });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideGoogleAnalytics.getInstance()
                        .logButtonEvent("AddSet-取消");
                // Drops the unsaved selection before closing.
                favoriteNameSet = null;
                hideSettingWindow();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideGoogleAnalytics.getInstance()
                        .logButtonEvent("AddSet-确定");
                // Saves the selection with the current auto-fill preference, then notifies each
                // favorite page by index; the page count is read after the update, so it reflects
                // the new favorites.
                boolean autoFill = SharedPreferenceUtil.getInstance()
                        .autoFillFavorite();
                FavoriteAppManager.getInstance().updateFavoriteApp(autoFill,
                    favoriteNameSet);
                for (int i = 0; i < FavoriteAppManager.getInstance()
                        .getFavoriteAppPageNum(); i++) {
                    SlideEventDispatcher.getInstance()
                            .dispatchSlideFavoriteUpdateListener(i);
                }
                hideSettingWindow();
            }
        });
    }

    /**
     * Shows the selection count against the limit, for example (3/26).
     */
    private void updateTitleText() {
        titleText.setText(String.format("请选择需要提示的应用 (%s/%s)",
            this.favoriteNameSet.size(), MAX_LABEL_APP));
    }

    /**
     * Builds one app cell: icon as background, label cut to 5 characters plus "..." when longer,
     * so "Calendar" becomes "Calen...", and the check mark shown if FavoriteAppManager already
     * lists the app. The annotation covers setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    private ViewGroup getScrollViewGroupItem(PackageInfo pInfo) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.scroll_view_group, null);
        Drawable drawable = pInfo.applicationInfo.loadIcon(context
                .getPackageManager());
        ImageView imageView = (ImageView) viewGroup
                .findViewById(R.id.scroll_icon);
        imageView.setBackground(drawable);
        String lableText = ApplicationUtil.getInstance().getApplicationLabel(
            pInfo.applicationInfo);

        TextView textView = (TextView) viewGroup
                .findViewById(R.id.scroll_text);
        if (lableText.length() > 5) {
            lableText = lableText.subSequence(0, 5) + "...";
        }
        textView.setText(lableText);
        if (FavoriteAppManager.getInstance().isFavoriteApp(
            pInfo.packageName)) {
            ImageView label = (ImageView) viewGroup
                    .findViewById(R.id.scroll_choose);
            label.setVisibility(View.VISIBLE);
        }
        viewGroup.setOnClickListener(new OnAppViewClickListener(pInfo));
        return viewGroup;
    }

    /**
     * Toggles an app in favoriteNameSet, using the check mark's visibility as the current state.
     * Adding is refused once 26 apps are selected, and the title is left unchanged then; removing
     * always goes through.
     */
    private class OnAppViewClickListener implements View.OnClickListener {

        private PackageInfo pInfo;

        public OnAppViewClickListener(PackageInfo pInfo) {
            this.pInfo = pInfo;
        }

        @Override
        public void onClick(View v) {
            if (v.findViewById(R.id.scroll_choose).getVisibility() == View.GONE) {
                if (favoriteNameSet.size() == MAX_LABEL_APP) {
                    return;
                }
                favoriteNameSet.add(pInfo.packageName);
                v.findViewById(R.id.scroll_choose).setVisibility(View.VISIBLE);

            } else if (v.findViewById(R.id.scroll_choose).getVisibility() == View.VISIBLE) {
                favoriteNameSet.remove(pInfo.packageName);
                v.findViewById(R.id.scroll_choose).setVisibility(View.GONE);

            }

            updateTitleText();
        }

    }

}
