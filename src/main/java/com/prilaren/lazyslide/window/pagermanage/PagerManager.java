/*
 * Lays out a ring of page views that turn about a bottom corner of the screen: the right corner
 * when the popup is on the right, the left corner otherwise. Each touch is turned into an angle
 * from that corner. Once a drag passes a small threshold, this layout takes the events, turns the
 * current page and its two neighbours with rotateChild, and on release animates to a quarter turn
 * or back to zero. The animation steps run on one background thread, which posts each step to the
 * handler; gotoNextPage then moves the page index and resets every page. ctor must be called
 * first, because the other methods read childList.
 */
package com.prilaren.lazyslide.window.pagermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.MathHelper;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;
import com.prilaren.lazyslide.window.SlideStatus;
import com.prilaren.lazyslide.window.SlideStatusContext;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;
import com.prilaren.lazyslide.window.pagers.IconPositionUtil;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.weltetec.lazyslide.R;

@SuppressLint("NewApi")
public class PagerManager extends RelativeLayout{

	/**
	 * Raw screen position recorded at ACTION_DOWN, along with beginRotate and beginTime; later
	 * moves and the close test measure from these.
	 */
	private float startTouchX, startTouchY;
	/**
	 * Close-gesture limits: a tap must end within 300 ms and 10 px of where it began, and a slide
	 * must travel more than 30 px both down and toward the popup's side.
	 */
	private static final int CLOSE_TIME_DES = 300;
	private static final int CLOSE_POSITION_DES = 10;
	private static final int CLOSE_SLIDE_POSITION_DES = 30;
	private float beginRotate;
	private OnPagerRotateListener pagerRotateListener;
	private List<View> childList;
	private int page;
	/**
	 * Degrees a drag must turn before the touch is taken from the children.
	 */
	private static final float TOUCH_MOVE_ROTATE_DES = 2;
	/**
	 * Total milliseconds for one animated settle, however many one-degree steps it has.
	 */
	private static int ROTATION_DURATION = 250;
	/**
	 * A release under 5 degrees springs back to the current page instead of turning to a
	 * neighbour.
	 */
	private static int MIN_SMOOTH_ROTATE = 5;
	private Handler handler = new Handler();
	private long beginTime;
	/**
	 * Single thread, so queued settle animations run one after another, and each posts its steps
	 * and its page change to the handler in order.
	 */
	private Executor threadPool = Executors.newSingleThreadExecutor();
	private long lastTime = 0;

	public PagerManager(Context context) {
		this (context, null);
	}

	public PagerManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PagerManager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Must be called before update or any touch. initTextEventListener needs the three text views
	 * to be among the pages added here.
	 */
	public void ctor(List<View> childList){
		this.childList = childList;
		page = 0;
		update();
		initTextEventListener();
	}

	public void update() {
		initPageRotation();
		// Adds only pages with no parent yet, so a repeated update does not add a page twice.
		for(int i = 0; i < childList.size(); ++ i){
			View child = childList.get(i);
			if(child.getParent() == null){
				this.addView(child);
			}
		}
	}

	private void initPageRotation(){

		// Analytics name by index: the last page is the toolbox, the one before it is recent, and
		// any other is favorite.
		if (page == childList.size() - 1) {
			SlideGoogleAnalytics.getInstance().logButtonEvent("Toolbox-page");
		}else if (page == childList.size() - 2) {
			SlideGoogleAnalytics.getInstance().logButtonEvent("Recent-page");
		}else {
			SlideGoogleAnalytics.getInstance().logButtonEvent("Favorite-page");
		}


		rotateChild(0);

		// Hides the content of every page but the current one, including the two neighbours
		// rotateChild just showed; they reappear on the next drag frame.
		for(int i = 0; i < childList.size(); ++ i){
			if(i == page){
				continue;
			}
			View child = childList.get(i);
			((ViewGroup)child).getChildAt(0).setVisibility(View.GONE);
		}

		if (pagerRotateListener != null) {
			pagerRotateListener.onRotateOver(this, page, childList.size());
		}
	}

	/**
	 * Each page is a ViewGroup whose first child holds the items. Each item's pivot is set to the
	 * screen's bottom corner in the item's own coordinates, so the page swings about that corner.
	 * Neighbours sit a quarter turn away, so at rotate 90 the previous page reaches 0 and at -90
	 * the next page does; on the left side the signs are mirrored.
	 */
	private void rotateChild(float rotate){
		View center = childList.get(page);
		((ViewGroup)center).getChildAt(0).setVisibility(View.VISIBLE);

		for(int i = 0; i < ((ViewGroup)((ViewGroup)center).getChildAt(0)).getChildCount(); ++ i){
			View v = ((ViewGroup)((ViewGroup)center).getChildAt(0)).getChildAt(i);
			if (SlidePositionManager.getInstance().isPopRight()) {
				v.setPivotX(ScreenUtil.getScreenWidth() - v.getX());
				v.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() - v.getY());
				v.setRotation(rotate);
			}else {
				v.setPivotX(- v.getX());
				v.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() - v.getY());
				v.setRotation(-rotate);
			}
		}

		// Wraps round, so page 0's left neighbour is the last page. With two pages, left and right
		// are the same view, and the right loop's angles win.
		View left = childList.get(page == 0? childList.size() - 1 : page - 1);
		((ViewGroup)left).getChildAt(0).setVisibility(View.VISIBLE);
		for(int i = 0; i < ((ViewGroup)((ViewGroup)left).getChildAt(0)).getChildCount(); ++ i){
			View v = ((ViewGroup)((ViewGroup)left).getChildAt(0)).getChildAt(i);
			if (SlidePositionManager.getInstance().isPopRight()) {
				v.setPivotX(ScreenUtil.getScreenWidth() - v.getX());
				v.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() - v.getY());
				v.setRotation(-90 + rotate);
			}else {
				v.setPivotX(- v.getX());
				v.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() - v.getY());
				v.setRotation(90 - rotate);
			}
		}


		View right = childList.get(page == childList.size() - 1? 0 : page + 1);
		((ViewGroup)right).getChildAt(0).setVisibility(View.VISIBLE);
		for(int i = 0; i < ((ViewGroup)((ViewGroup)right).getChildAt(0)).getChildCount(); ++ i){
			View v = ((ViewGroup)((ViewGroup)right).getChildAt(0)).getChildAt(i);
			if (SlidePositionManager.getInstance().isPopRight()) {
				v.setPivotX(ScreenUtil.getScreenWidth() - v.getX());
				v.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() - v.getY());
				v.setRotation(90 + rotate);
			}else {
				v.setPivotX(- v.getX());
				v.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() - v.getY());
				v.setRotation(-90 - rotate);
			}
		}


		this.invalidate(0, 0, getWidth(), getHeight());

		// The settled call with rotate 0 reports through onRotateOver instead.
		if (pagerRotateListener != null && rotate != 0) {
			pagerRotateListener.onRotate(this, rotate, page, childList.size());
		}
	}

	private void initTextEventListener() {
		View textSwitch = findViewById(R.id.popup_window_text_switch);
		textSwitch.setOnClickListener(new OnTextClickListener("switch"));

		View textFavorite = findViewById(R.id.popup_window_text_favorite);
		textFavorite.setOnClickListener(new OnTextClickListener("favorite"));

		View textRecent = findViewById(R.id.popup_window_text_recent);
		textRecent.setOnClickListener(new OnTextClickListener("recent"));
	}

	/**
	 * Mirrors the three labels with scaleX -1 when the popup is on the left, and restores them
	 * when it is on the right.
	 */
	public void updateTextPosition() {

		View textSwitch = findViewById(R.id.popup_window_text_switch);
		View textFavorite = findViewById(R.id.popup_window_text_favorite);
		View textRecent = findViewById(R.id.popup_window_text_recent);

		if (SlidePositionManager.getInstance().isPopRight()) {
			textSwitch.setScaleX(1);
			textFavorite.setScaleX(1);
			textRecent.setScaleX(1);
		}else {
			textSwitch.setScaleX(-1);
			textFavorite.setScaleX(-1);
			textRecent.setScaleX(-1);
		}
	}

	class OnTextClickListener implements OnClickListener{

		public String pageName;

		public OnTextClickListener(String pageName) {
			super();
			this.pageName = pageName;
		}

		@Override
		public void onClick(View v) {
			int nextpage = 0;
			// favorite is page 0, recent is the second-to-last page and switch is the last page,
			// the same order initPageRotation logs.
			if(pageName.equals("favorite")){
				nextpage = 0;
				SlideGoogleAnalytics.getInstance().logButtonEvent("favorite");
			}else if(pageName.equals("recent")){
				nextpage = childList.size() - 2;
				SlideGoogleAnalytics.getInstance().logButtonEvent("recent");
			}else if(pageName.equals("switch")){
				nextpage = childList.size() - 1;
				SlideGoogleAnalytics.getInstance().logButtonEvent("toolbox");
			}
			smoothRotateTargetPage(nextpage);
		}

	}

	private void smoothRotateNextPage(final float rotated, final float desRotate){
		threadPool.execute(new Runnable(){

			@Override
			public void run() {
				// Turns in one-degree steps and sleeps so the steps span about ROTATION_DURATION.
				// For example, 30 to 90 gives 60 steps of 250/60 = 4 ms each, with the fraction
				// dropped. Less than one degree of travel gives no steps.
				float restRotate = desRotate - rotated;
				float eachRotate = (restRotate > 0? 1 : -1);
				int count = (int) (Math.abs(restRotate) / 1);
				for(int i = 0; i < count; ++ i){
					handler.post(new RotateRunnable(rotated + (i + 1) * eachRotate));
					try {
						long time = (long) (ROTATION_DURATION * 1.0f / count);
						Thread.sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Posted after the last step, so the page changes only once the drawing has
				// reached desRotate.
				handler.post(new Runnable(){

					@Override
					public void run() {
						SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
						gotoNextPage(desRotate);
					}

				});
			}

		});
	}

	private void smoothRotateNextPage(float rotated){
		// A release of 20 degrees finishes at 90, while one of -3 returns to 0.
		float target = (rotated > 0? 90 : -90);
		smoothRotateNextPage(rotated, Math.abs(rotated) < MIN_SMOOTH_ROTATE ? 0 : target);
	}

	private void smoothRotateTargetPage(int targetPage){
		if(page == targetPage){
			return;
		}
		System.out.println("now Page:" + page + "---------targetpage:" + targetPage);
		// dis2 is the direct index distance and dis1 the distance going round the other way.
		// Direction +1 walks up the indices unless going round is shorter, and it is reversed when
		// the target is below the current page. For example, with four pages going from page 0 to
		// page 3, dis2 is 3 and dis1 is 1, so direction is -1 and one +90 turn is queued, which
		// moves page to 3.
		int dis1 = (childList.size() - Math.abs(page - targetPage));
		int dis2 = (Math.abs(page - targetPage));
		int direction = 1;
		if(dis1 < dis2){
			direction = -1;
		}
		if(page > targetPage){
			direction *= -1;
		}
		// Queues one quarter turn per page crossed. Each turn starts from 0 because the previous
		// one's gotoNextPage is posted before the next one's steps.
		for(int i = page; i != targetPage; i += direction){
			if(i < 0){
				i = childList.size() - 1;
			}
			if(i >= childList.size()){
				i = 0;
			}
			if(i == targetPage){
				break;
			}
			smoothRotateNextPage(0, - 1.0f * direction * 90);
		}
	}

	/**
	 * 90 brings the previous page to the centre and -90 the next page, both wrapping at the ends;
	 * 0 keeps the page but still resets every rotation.
	 */
	private void gotoNextPage(float desRotate) {
		if(desRotate == 90){
			page = page == 0 ? childList.size() - 1 : page - 1;
		}else if(desRotate == -90){
			page = page == childList.size() - 1 ? 0 : page + 1;
		}else{
			page = page;
		}
		SlideStatusContext.instance.setCurrentPage(page);
		initPageRotation();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean intercepted = false;
		// While the status is move, touches are left to the children.
		if(SlideStatusContext.instance.getSlideStatus() == SlideStatus.move){
			return intercepted;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				//点击关闭窗口的拦截事件
				if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.forbid && isNeedCloseSlidePopup(event)) {
					System.out.println("viewGroup, onTouch, outside of window when forbid");
					SlideEventDispatcher.getInstance().dispatchSlideBackGroudClickListener();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Start data is recorded here because onTouchEvent has no ACTION_DOWN case and
				// reads these values.
				beginRotate = calcRotateWithBottom(event.getRawX(), event.getRawY());
				beginTime = System.currentTimeMillis();
				startTouchX = event.getRawX();
				startTouchY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float nowRotate = calcRotateWithBottom(event.getRawX(), event.getRawY());
				// Takes the gesture once the angle has moved more than 2 degrees, unless rotation
				// is forbidden; later events then go to onTouchEvent.
				if(Math.abs(nowRotate - beginRotate) > TOUCH_MOVE_ROTATE_DES
						&& SlideStatusContext.instance.getSlideStatus() != SlideStatus.forbid){
					intercepted = true;
				}
				break;
			default:
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(SlideStatusContext.instance.getSlideStatus() == SlideStatus.move){
			return false;
		}
		// Returns true for every action, so this view keeps receiving the rest of the gesture.
		float nowRotate = calcRotateWithBottom(event.getRawX(), event.getRawY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			//点击关闭窗口的事件处理
			if (isNeedCloseSlidePopup(event)) {
				System.out.println("viewGroup, onTouch, outside of window");
				SlideEventDispatcher.getInstance().dispatchSlideBackGroudClickListener();
			}
			// Settles from the total angle since ACTION_DOWN, whatever the close test decided.
			smoothRotateNextPage(nowRotate - beginRotate);
			break;
		case MotionEvent.ACTION_CANCEL:
			SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
			smoothRotateNextPage(nowRotate - beginRotate);
			break;
		case MotionEvent.ACTION_MOVE:
			if(SlideStatusContext.instance.getSlideStatus() != SlideStatus.forbid){
				if(SlideStatusContext.instance.getSlideStatus() != SlideStatus.rotate){
					SlideStatusContext.instance.alterSlideStatus(SlideStatus.rotate);
				}
				float diff = nowRotate - beginRotate;
				if(Math.abs(diff - childList.get(page).getRotation()) < 0.1f){
					break;
				}
				rotateChild(nowRotate - beginRotate);

				lastTime = System.currentTimeMillis();
			}
			break;
		}
		return true;
	}

	private boolean isNeedCloseSlidePopup(MotionEvent event) {
		// True for a quick tap outside the window (under 300 ms and under 10 px of travel), or for
		// a slide of more than 30 px down and more than 30 px toward the popup's side.
		return (System.currentTimeMillis() - beginTime < CLOSE_TIME_DES
				&& MathHelper.calcDistanceOfPoints(event.getRawX(), event.getRawY(), startTouchX, startTouchY) < CLOSE_POSITION_DES
				&& !IconPositionUtil.judgePointInTheWindow(event.getRawX(), event.getRawY()))
				|| (SlidePositionManager.getInstance().isPopRight() ?
				((event.getRawY() - startTouchY > CLOSE_SLIDE_POSITION_DES) && (event.getRawX() - startTouchX > CLOSE_SLIDE_POSITION_DES)) :
				((event.getRawY() - startTouchY > CLOSE_SLIDE_POSITION_DES) && (startTouchX - event.getRawX() > CLOSE_SLIDE_POSITION_DES)));
	}

	public void setPagerRotateListener(OnPagerRotateListener pagerRotateListener) {
		this.pagerRotateListener = pagerRotateListener;
	}

	/**
	 * Runs on the handler's thread, so rotateChild changes the views there and not on the pool
	 * thread.
	 */
	class RotateRunnable implements Runnable{
		private float rotate;

		public RotateRunnable(float rotate) {
			this.rotate = rotate;
		}

		@Override
		public void run() {
			PagerManager.this.rotateChild(rotate);
		}
	}

	/**
	 * Angle in degrees of the touch above the bottom corner, from atan of height over horizontal
	 * distance. For example, on the right side with a 1080 by 1920 screen, a touch at 780,1620
	 * gives 300/300 = 1, so 45 degrees. A touch above the corner at the corner's own x divides by
	 * zero, which gives infinity and so 90 degrees.
	 */
	private static float calcRotateWithBottom(float touchX, float touchY){
		float tan_Rotate = 0;
		if (SlidePositionManager.getInstance().isPopRight()) {
			tan_Rotate = (ScreenUtil.getScreenHeight() - touchY) * 1.0f / (ScreenUtil.getScreenWidth() - touchX);
			return (float) Math.toDegrees(Math.atan(tan_Rotate));
		}else {
			tan_Rotate = (ScreenUtil.getScreenHeight() - touchY) * 1.0f / touchX;
			return (float) Math.toDegrees(Math.atan(tan_Rotate));
		}
	}

	/**
	 * onRotate receives each non-zero drag or animation angle; onRotateOver receives the settled
	 * page after each reset.
	 */
	public interface OnPagerRotateListener{
		public void onRotate(ViewGroup viewGroup, float rotate, int currentPage, int pageNum);
		public void onRotateOver(ViewGroup viewGroup, int currentPage, int pageNum);
	}
}
