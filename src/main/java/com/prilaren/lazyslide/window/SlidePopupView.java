/*
 * Builds the full-screen popup that holds the slide pages, shows it with a grow animation and
 * hides it with a shrink animation. ctor must run before popWindow or hideWindow. It inflates one
 * PageFavorite per favorite page, then a PageRecent and a PageSwitch, and hands that ordered list
 * to the PagerManager found in the root view. It then resets the shared SlideStatusContext to stop
 * and registers listeners with SlideEventDispatcher. Background clicks are resolved through the
 * current SlideStatus, and favorite page add and remove events edit favoritePageList and viewList,
 * then refresh the pager.
 */
package com.prilaren.lazyslide.window;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppManager;
import com.prilaren.lazyslide.helper.HardwareAccelerationUtils;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.event.OnSlideAccelerateAnimListener;
import com.prilaren.lazyslide.window.event.OnSlideBackGroudClickListener;
import com.prilaren.lazyslide.window.event.OnSlideEnableListener;
import com.prilaren.lazyslide.window.event.OnSlideFavoritePageAddListener;
import com.prilaren.lazyslide.window.event.OnSlideFavoritePageRemoveListener;
import com.prilaren.lazyslide.window.event.OnSlideUnableListener;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;
import com.prilaren.lazyslide.window.pagermanage.PagerManager;
import com.prilaren.lazyslide.window.pagermanage.PagerRotateListener;
import com.prilaren.lazyslide.window.pagers.favorite.PageFavorite;
import com.prilaren.lazyslide.window.pagers.recent.PageRecent;
import com.prilaren.lazyslide.window.switchh.PageSwitch;
import com.prilaren.lazyslide.window.switchh.sub.AccelerateSwitch;

import java.util.ArrayList;
import java.util.List;

import org.weltetec.lazyslide.R;

/**
 * 滑屏弹出主要的view
 */
public class SlidePopupView {

	private PagerManager mPager;
	/**
	 * After ctor, favorite pages sit at indices 0 to n-1, followed by the recent page and then the
	 * switch page. Page numbers from add and remove events index into this list directly.
	 */
	private List<View> viewList;
	private PopupWindow popupWindow;
	private List<PageFavorite> favoritePageList;
	private PageRecent recentPage;
	private PageSwitch switchPage;
	private Context context;
	/**
	 * Set true when popWindow starts. It is cleared as soon as hideWindow is called, before the
	 * shrink animation ends.
	 */
	private boolean isPopWindow;
	/**
	 * This Handler is bound to the looper of the thread that constructs the object, so the
	 * runnables posted through it run on that thread.
	 */
	Handler handler = new Handler();
	private View view;
	
	public SlidePopupView(Context context, View view) {
		this.context = context;
		this.view = view;
		this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void ctor() {
		viewList = new ArrayList<View>();
		favoritePageList = new ArrayList<PageFavorite>();

		// The index i is both the page's own number and its insert position, which keeps viewList
		// in page order.
		for (int i = 0; i < FavoriteAppManager.getInstance().getFavoriteAppPageNum(); i++) {
			PageFavorite favoritePage = new PageFavorite((ViewGroup) LayoutInflater.from(context)
					.inflate(R.layout.pop_page, null));
			favoritePage.ctor(i);
			favoritePageList.add(favoritePage);
			viewList.add(i, favoritePage.getView());
		}

		this.recentPage = new PageRecent((ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_page, null));
		this.recentPage.ctor();
		viewList.add(this.recentPage.getView());

		this.switchPage = new PageSwitch((ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_page, null));
		this.switchPage.ctor();
		viewList.add(this.switchPage.getView());

		// The pager is looked up inside the popup's own content view, so that layout must contain
		// view_pager.
		mPager = (PagerManager) view.findViewById(R.id.view_pager);
		mPager.setPagerRotateListener(new PagerRotateListener());
		mPager.ctor(viewList);

		// Starting in stop means the first background click closes the popup.
		SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
		isPopWindow = false;

		initExtraEvent();
		// Refreshes page data once, one second after construction. popWindow refreshes it again on
		// every show.
		handler.postDelayed(new Runnable() {
			public void run() {
				initAllSlidePage();
			}
		}, 1000);
		
	}

	public boolean isPopWindow() {
		return isPopWindow;
	}

	public void popWindow(ViewGroup parent) {
		long time = System.currentTimeMillis();
		Log.i("PopupSlide", "popWindow");
		isPopWindow = true;
		SlideWindowTouch.getInstance().hideWindowManager();

		// 设置弹出主页脸的方向
		if (SlidePositionManager.getInstance().isPopRight()) {
			// A scaleX of -1 mirrors the pager background horizontally for a popup that opens on
			// the left.
			mPager.findViewById(R.id.pager_manager_bg).setScaleX(1f);
		} else {
			mPager.findViewById(R.id.pager_manager_bg).setScaleX(-1f);
		}

		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		HardwareAccelerationUtils.enableHardwareAccelerate(popupWindow);
		
		Animation animation = null;
		// Scales from 0 to 1 around the bottom-right corner (pivot 1.0, 1.0) for the right side,
		// or the bottom-left corner (0.0, 1.0) otherwise. The interpolator dips below zero first,
		// then overshoots past full size.
		if (SlidePositionManager.getInstance().isPopRight()) {
			animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
		} else {
			animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
		}
		animation.setDuration(800);
		animation.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
		mPager.startAnimation(animation);
		// The listener is attached after startAnimation, but the start callback only fires on the
		// first animated frame, so the pages still refresh as the popup grows.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				initAllSlidePage();					
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		// 完成弹出状态
		SharedPreferenceUtil.getInstance().doneSlideShow();
		// Logs the milliseconds spent inside popWindow, measured from the time captured at its
		// start.
		Log.e("times:", ""+(System.currentTimeMillis()-time));
	}

	/**
	 * 初始化所有滑屏页
	 */
	private void initAllSlidePage() {
		// 重置文字位置,刷新数据
		mPager.updateTextPosition();
		for (PageFavorite pf : favoritePageList) {
			pf.update();
		}
		recentPage.update();
		switchPage.update();
		view.findViewById(R.id.huojian_bg).setVisibility(View.GONE);
	}

	/**
	 * 关闭弹出窗口，变小效果
	 */
	public void hideWindow() {
		Log.i("PopupSlide", "hideWindow");
		// The flag and SlideWindowTouch change at once. Dismissal and the close dispatch wait for
		// the shrink to finish.
		isPopWindow = false;
		SlideWindowTouch.getInstance().updateWindowManager();

		// This local handler shadows the field. Posting disRunnable makes dismissal happen after
		// the animation callback returns rather than inside it.
		final Handler handler = new Handler();
		final Runnable disRunnable = new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
				SlideEventDispatcher.getInstance().dispatchSlideCloseListener();
			}
		};

		Animation ani = null;
		// Uses the same corner pivot as popWindow, so the popup shrinks back into the corner it
		// grew from, over 500 ms instead of 800.
		if (SlidePositionManager.getInstance().isPopRight()) {
			ani = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
		} else {
			ani = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
		}
		ani.setDuration(500);
		ani.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.post(disRunnable);
			}
		});

		mPager.startAnimation(ani);
	}

	/**
	 * 初始化额外事件
	 */
	private void initExtraEvent() {
		// 整个弹出view的背景点击事件
		SlideEventDispatcher.getInstance().registerSlideBackGroudClickListener(new OnSlideBackGroudClickListener() {

			@Override
			public void onSlideBackGroudClick() {
				
				// A click while in move only returns to stop. A click in forbid also hides the
				// switch page's seek bar. Either way, a second click is needed to close. A click
				// in stop closes the popup, and a click in rotate closes it and resets to stop.
				if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.move) {
					SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
				} else if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.forbid) {
					switchPage.hideSeekBar();
					SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
				} else if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.stop) {
					// 关闭界面
					hideWindow();
				} else if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.rotate){
					hideWindow();
					SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
				}
			}

		});

		// 滑动到了允许状态
		SlideEventDispatcher.getInstance().registerSlideEnableListener(new OnSlideEnableListener() {

			@Override
			public void onSlideEnable() {
				// After this, the next background click closes the popup.
				SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
			}

		});

		// 滑动到了不允许状态
		SlideEventDispatcher.getInstance().registerSlideUnableListener(new OnSlideUnableListener() {

			@Override
			public void onSlideUnable() {
				// After this, the next background click only resets the status to stop instead of
				// closing.
				SlideStatusContext.instance.alterSlideStatus(SlideStatus.move);
			}

		});

		// 增加一页
		SlideEventDispatcher.getInstance().registerSlideFavoritePageAddListener(new OnSlideFavoritePageAddListener() {

			@Override
			public void onSlideFavoritePageAdd(int page) {
				System.out.println("add page:" + page);
				// The new view is inserted at index page in viewList, ahead of any later pages,
				// while the page object is appended to the end of favoritePageList.
				PageFavorite favoritePage = new PageFavorite((ViewGroup) LayoutInflater.from(context).inflate(
						R.layout.pop_page, null));
				favoritePage.ctor(page);
				favoritePageList.add(favoritePage);
				viewList.add(page, favoritePage.getView());
				mPager.update();
			}

		});

		// 删除一页
		SlideEventDispatcher.getInstance().registerSlideFavoritePageRemoveListener(
				new OnSlideFavoritePageRemoveListener() {

					@Override
					public void onSlideFavoritePageRemove(int page) {
						System.out.println("page remove:" + page);
						// page is an int, so List.remove(int) removes by index. An index outside
						// the list throws IndexOutOfBoundsException.
						favoritePageList.remove(page);
						viewList.remove(page);
						mPager.update();
					}

				});

		// 触发加速展示动画
		SlideEventDispatcher.getInstance().registerSlideAccelerateAnimListener(new OnSlideAccelerateAnimListener() {

			@Override
			public void onSlideAccelerate() {
				// Sets the result text on huojian_bg and shows it. It slides in from one overlay
				// width to the left over 1 s, rests for 1 s, slides right by the screen width over
				// 1 s, and then turns invisible.
				final TextView tv_text = (TextView) view.findViewById(R.id.huojian_text);
				tv_text.setText(AccelerateSwitch.getResultText());

				final View huojian = view.findViewById(R.id.huojian_bg);
				huojian.setVisibility(View.VISIBLE);

				final Animation ani1 = new TranslateAnimation(-1.0f * huojian.getWidth(), 0.0f, 0.0f, 0.0f);
				ani1.setDuration(1000);
				huojian.startAnimation(ani1);

				// Posted through the field handler 2000 ms after the slide-in begins, so the
				// slide-out starts one second after the slide-in ends.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Animation ani2 = new TranslateAnimation(0.0f, ScreenUtil.getScreenWidth(), 0.0f, 0.0f);
						ani2.setDuration(1000);
						huojian.startAnimation(ani2);
						ani2.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								huojian.setVisibility(View.INVISIBLE);
							}
						});
					}
				}, 2000);

			}

		});

	}
}
