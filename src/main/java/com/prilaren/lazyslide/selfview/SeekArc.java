package com.prilaren.lazyslide.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 自绘弧形进度条：以控件右下角为圆心的四分之一圆弧，进度 0-100。
 * Progress 0 sits at the arc's left end (level with the bottom edge) and 100 at its top end
 * (level with the right edge). A touch near the arc sets the progress from the touch angle.
 */
public class SeekArc extends View {

	private static final int MAX = 100;

	private final float density = getResources().getDisplayMetrics().density;
	/**
	 * Stroke width of the track and the progress arc.
	 */
	private final float arcWidth = 4 * density;
	private final float thumbRadius = 10 * density;
	/**
	 * A down event counts as on the arc when its distance from the arc line is at most this.
	 */
	private final float touchBand = 40 * density;

	private int progress = 0;
	private boolean tracking = false;

	private Paint trackPaint = new Paint();
	private Paint progressPaint = new Paint();
	private Paint thumbPaint = new Paint();
	private RectF arcRect = new RectF();

	private OnSeekArcChangeListener onSeekArcChangeListener;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SeekArc(Context context) {
		this(context, null);
	}

	private void initPaint() {
		trackPaint.setColor(Color.parseColor("#55FFFFFF"));
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(arcWidth);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setAntiAlias(true);

		progressPaint.setColor(Color.parseColor("#FF33B5E5"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(arcWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setAntiAlias(true);

		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setAntiAlias(true);
	}

	/**
	 * Clamped to 0-100. The listener is told with fromUser false.
	 */
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener onSeekArcChangeListener) {
		this.onSeekArcChangeListener = onSeekArcChangeListener;
	}

	/**
	 * The arc's radius: it keeps the thumb inside the view at both ends.
	 */
	private float getArcRadius() {
		return Math.min(getWidth(), getHeight()) - thumbRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth();
		float cy = getHeight();
		float radius = getArcRadius();
		if (radius <= 0) {
			return;
		}

		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// 180° points left and 270° points up, so this is the quarter above and left of the
		// centre.
		canvas.drawArc(arcRect, 180, 90, false, trackPaint);
		float sweep = 90f * progress / MAX;
		canvas.drawArc(arcRect, 180, sweep, false, progressPaint);

		double angle = Math.toRadians(180 + sweep);
		float thumbX = (float) (cx + radius * Math.cos(angle));
		float thumbY = (float) (cy + radius * Math.sin(angle));
		canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touches away from the arc pass on to the views below.
			if (!isOnArc(event.getX(), event.getY())) {
				return false;
			}
			tracking = true;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			setPressed(true);
			if (onSeekArcChangeListener != null) {
				onSeekArcChangeListener.onStartTrackingTouch(this);
			}
			updateOnTouch(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				updateOnTouch(event);
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				updateOnTouch(event);
				stopTracking();
				performClick();
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				stopTracking();
				return true;
			}
			return false;
		default:
			return tracking;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void stopTracking() {
		tracking = false;
		setPressed(false);
		if (onSeekArcChangeListener != null) {
			onSeekArcChangeListener.onStopTrackingTouch(this);
		}
	}

	private boolean isOnArc(float x, float y) {
		float dx = getWidth() - x;
		float dy = getHeight() - y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		return Math.abs(distance - getArcRadius()) <= touchBand;
	}

	/**
	 * Angle 0° is straight left of the centre (progress 0) and 90° straight up (progress 100).
	 * For example, a touch on the diagonal gives 45°, so progress 50.
	 */
	private void updateOnTouch(MotionEvent event) {
		float dx = getWidth() - event.getX();
		float dy = getHeight() - event.getY();
		double degrees = Math.toDegrees(Math.atan2(dy, dx));
		updateProgress((int) Math.round(degrees * MAX / 90), true);
	}

	private void updateProgress(int newProgress, boolean fromUser) {
		if (newProgress < 0) {
			newProgress = 0;
		} else if (newProgress > MAX) {
			newProgress = MAX;
		}
		progress = newProgress;
		if (onSeekArcChangeListener != null) {
			onSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	public interface OnSeekArcChangeListener {

		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}
}
