/*
 * Draws a round colored button with an icon bitmap inside it and an optional centered white
 * caption below. init must be called before the first draw, because onDraw paints the bitmap that
 * init takes from the drawable, which must be a BitmapDrawable. init also takes the circle color
 * and a switchh value; a switchh of zero or more selects a smaller icon with a wider inset. onDraw
 * derives a horizontal offset from the view width, then paints the circle, then the bitmap into a
 * rectangle cached on the first draw, then the label.
 */
package com.prilaren.lazyslide.selfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prilaren.lazyslide.helper.ScreenUtil;

/**
 * 自绘图标控件（圆形背景 + 图标 + 文字）
 */
public class SlideIconLayout extends View {

	/**
	 * This is a radius, half of 43dp. It also serves as the circle center's y, so the circle
	 * touches the top edge.
	 */
	private static final int CIRCLE_WIDTH = ScreenUtil.dip2px(43f) / 2;
	private static final int TEXT_SIZE = ScreenUtil.sp2px(12f);
	private static final int BITMAP_WIDTH = ScreenUtil.dip2px(29f);
	private static final int SWITCH_WIDTH = ScreenUtil.dip2px(23f);
	private static final int MARGIN = ScreenUtil.dip2px(7f);
	private static final int SWITCH_MARGIN = ScreenUtil.dip2px(10f);

	private String label;
	private Drawable drawalbe;
	private Bitmap bitmap;
	private Paint circlePaint = new Paint();
	private Paint bitmapPaint = new Paint();
	private Paint textPaint = new Paint();
	private Rect detRect;
	private int switchh;

	public SlideIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlideIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideIconLayout(Context context) {
		super(context);
	}

	public void init(Drawable drawable, String label, int colorid, int switchh) {
		this.drawalbe = drawable;
		this.label = label;
		this.bitmap = ((BitmapDrawable) drawalbe).getBitmap();
		this.switchh = switchh;

		circlePaint.setColor(colorid);
		circlePaint.setAntiAlias(true);
		bitmapPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The offset halves the gap between the view center and half a radius. For example, with
		// width 200 and radius 60, dx = (100 - 30) / 2 = 35, so the center x is 95.
		int dx = (getWidth() / 2 - CIRCLE_WIDTH / 2) / 2;
		// 画圆
		canvas.drawCircle(dx + CIRCLE_WIDTH, CIRCLE_WIDTH, CIRCLE_WIDTH, circlePaint);

		// The rectangle is built once from the first width and switchh. Later size changes or init
		// calls leave the icon where it was first placed.
		if (detRect == null) {
			int bitmapw = switchh >= 0 ? SWITCH_WIDTH : BITMAP_WIDTH;
			int margin = switchh >= 0 ? SWITCH_MARGIN : MARGIN;
			detRect = new Rect(dx + margin, margin, margin + dx + bitmapw, bitmapw + margin);
		}

		// 画图
		canvas.drawBitmap(bitmap, null, detRect, bitmapPaint);

		// 画文字
		if (label != null && !label.equals("")) {
			float textw = textPaint.measureText(label);
			float dx2 = getWidth() / 2 - textw / 2;
			// The baseline is the text size plus the circle diameter plus 10px, which puts the
			// caption just under the circle.
			canvas.drawText(label, dx2, TEXT_SIZE + 2 * CIRCLE_WIDTH + 10, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
