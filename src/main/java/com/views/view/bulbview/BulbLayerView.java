/*
 * Draws a brightness-style control: a white bulb image whose opacity follows a percentage, a gray
 * ring whose upper half is filled by a red arc of up to 180 degrees, Min/Max labels and a
 * percentage text. One value, mLastAbsY (the distance down from the top of the bulb image), drives
 * it all: getProportion turns it into a fraction from which the percentage, the arc sweep and the
 * alpha are derived. Touches that start in a central band go through seekBulb, which updates that
 * value, redraws and reports start, changing and stop values to a BulbChangeListener. setBulbAt
 * sets the same value from code without notifying the listener.
 */
package com.views.view.bulbview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.R;

/**
 * 灯泡layer
 */
public class BulbLayerView extends View {
	/** Log 开关 */
	static final boolean	DEBUG	= true;
	/** 背景图的高度 */
	private int				mBulbWidth				= 0;
	/**
	 * Taken from the drawable's minimum size; used only by onMeasure to derive mRadius.
	 */
	private int				mBulbHeight			= 0;
	/** 灯泡位置百分比，0 - 100 */
	private float			bulb							= 0;
	/**
	 * Red arc sweep in degrees, 0 to 180, always 1.8 times bulb.
	 */
	private float			bulbArc						= 0;
	/** 背景图片的顶部距离 */
	private int				mBulbMarginTop		= 100;
	/** 最低Text高度 */
	private final int	minTextHeight			= 50;

	/** 文字高度 */
	private final int maxTextHeight			= 50;

	int layerColor;

	static final float	CLEAR_ALPHA_MIN	= 0.12f;
	/**
	 * Written by seekBulb as a 0-255 value; drawing recomputes alpha through getLayerAlpha instead
	 * of reading this field.
	 */
	float layerAlpha = CLEAR_ALPHA_MIN;
	static final int	FLAGS						= 0x1F;
	private int				mRadius;

	private int				mCenterX;
	private int				mCenterY;

	private int				mAvailableWidth;

	private int				mAvailableHeight;
	/** The point at which slider is point */
	private double		mLastAbsY;

	/**
	 * True while a drag that began inside the valid band is in progress; it gates MOVE and UP
	 * handling.
	 */
	boolean more = false;

	private static float	CLEAR_ALPHA_MINIMUM	= CLEAR_ALPHA_MIN;
	
	Drawable bulbDrawable ;
	
	Bitmap bmwhitebulb;
	Bitmap bmgrayring;
	
	BulbChangeListener onBulbChangeListener;
	
	public BulbLayerView(Context context) {
		super(context);
		initAttr(context);
	}

	public BulbLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(context);
	}

	public BulbLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(context);
	}

	/** 初始化属性， 加载资源 */
	private void initAttr(Context context) {
		Resources res = context.getResources();
		bulbDrawable = res.getDrawable(R.drawable.icon_bulb_radius);
		mBulbHeight = bulbDrawable.getMinimumHeight();
		mBulbWidth = bulbDrawable.getMinimumWidth();
		layerColor = Color.parseColor("#ef0320");
		
		int icon_bule_bulb_id = R.drawable.icon_bulb_white;
		int icon_grey_ring_id = R.drawable.icon_bulb_light_gray;
		bmwhitebulb  = BitmapFactory.decodeResource(res, icon_bule_bulb_id);
		bmgrayring  = BitmapFactory.decodeResource(res, icon_grey_ring_id);
		
		mBulbMarginTop = bmgrayring.getHeight() / 2;
		// Lies below the bulb image, so the proportion is negative until the first touch or
		// setBulbAt, and alpha is clamped to the 0.12 floor (round(255 * 0.12) = 31).
		mLastAbsY = mBulbMarginTop  + bmwhitebulb.getHeight() + 10; // 当前灯泡的位置
		
		requestLayout();
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Example: a 100 px square drawable gives round(141.42 + 25) = 166 for mRadius, so the
		// available area is 332 by 166; contentWidth / 4 is integer division.
		int contentWidth = mBulbHeight > mBulbWidth ? mBulbHeight : mBulbWidth;
		double d = Math.sqrt(2 * (Math.pow(contentWidth, 2)));
		mRadius = (int) Math.round(d + contentWidth / 4);
		mAvailableWidth = mRadius * 2;
		mAvailableHeight = mRadius;

		int width = MeasureSpec.getSize(widthMeasureSpec);

		// Height is the full bulb plus half the ring, independent of mRadius; the width is
		// whatever the parent offers.
		setMeasuredDimension(width, bmwhitebulb.getHeight() + bmgrayring.getHeight() / 2);

		mCenterX = mAvailableHeight;
		mCenterY = mAvailableHeight;

		logv("w:" + mAvailableWidth + " ,h:" + mAvailableHeight + " ,R:" + mRadius);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只有按在中间的有效X范围内才开始拖动
			if (!isValidPointX(x, y)) {
				// Returning false on DOWN means this view receives no further events of that
				// gesture.
				return false;
			}
			more = true;
			seekBulb(x, y, event.getAction(), false);
			break;

		case MotionEvent.ACTION_MOVE:
			if (more) {
				seekBulb(x, y, event.getAction(), false);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (more) {
				more = false;
				// UP and CANCEL do not move the bulb; they only redraw and report the last value
				// as the stop value.
				seekBulb(x, y, event.getAction(), true);
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return true;
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		// The ring layer is drawn first so the bulb and its text land on top of it.
		drawLayerGray(c);
		drawLayerBulb(c);
	}

	private void drawLayerGray(Canvas c) {
		int maxHeight = mAvailableHeight ;
		c.saveLayer(0, 0, getWidth(),  maxHeight + maxTextHeight, null, FLAGS);

		int extraOffsetX = (getWidth() - bmgrayring.getWidth()) / 2;
		int extraOffsetY = (maxHeight - bmgrayring.getHeight()) / 2;
		c.drawBitmap(bmgrayring, extraOffsetX, extraOffsetY, new Paint());
		Paint layerPaint = new Paint();
		layerPaint.setColor(Color.parseColor("#ef0320"));
		// SRC_ATOP paints red only where the ring bitmap is already opaque, so the arc takes the
		// ring's shape.
		layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		RectF oval = new RectF();
		oval.left = 0;
		oval.top = 0;
		oval.right = mAvailableWidth;
		oval.bottom = mAvailableHeight * 2;
		 
		// Replaces the previous bottom; only this value affects the arc's oval.
		oval.bottom = bmgrayring.getHeight() * 2 + bmgrayring.getHeight() / 2;
		
		// The sweep starts at the left (-180 degrees) and runs clockwise, so 50% fills up to the
		// top of the ring.
		c.drawArc(oval, -180, bulbArc, true, layerPaint);
		
		drawTextMinMax(c);
		
		c.restore();
	}
	
	private final void drawTextMinMax(Canvas c) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		paint.setColor(Color.WHITE);
		paint.setAlpha(180);
		
		float x1 = (getWidth() - bmgrayring.getWidth()) / 2;
		float y1 = mAvailableHeight ;
		// Right-aligns "Max" to the ring's right edge, while "Min" starts at its left edge; both
		// sit on baseline mAvailableHeight.
		float x2 = (getWidth() + bmgrayring.getWidth()) / 2 - paint.measureText("Max");
		float y2 = mAvailableHeight ;
		
		c.drawText("Min", x1, y1, paint);
		c.drawText("Max", x2, y2, paint);
	}
	
	private void drawTextBulb(Canvas c) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(70);
		paint.setColor(Color.WHITE);
		paint.setAlpha(180);
	 
		String text = Math.round(bulb) + " %";
		float len = paint.measureText(text);
		// The text is centered horizontally with its baseline 70 px below the ring's height.
		c.drawText(text, getWidth() / 2 - len / 2, bmgrayring.getHeight() + 70, paint);
		
		
	}

	/** 红色进度条 */
	private void drawLayerRed(Canvas c) {

		c.saveLayer(0, 0, mAvailableWidth, mAvailableHeight, null, FLAGS);

		int icon_bule_bulb_id = R.drawable.icon_bulb_light_red;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), icon_bule_bulb_id);
		Paint paint = new Paint();
		int extraOffsetX = (mAvailableWidth - bm.getWidth()) / 2;
		int extraOffsetY = (mAvailableHeight - bm.getHeight()) / 2;
		c.drawBitmap(bm, extraOffsetX, extraOffsetY, paint);

		Paint clearPaint = new Paint();
		clearPaint.setColor(Color.BLUE);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		RectF oval = new RectF();
		oval.left = 0;
		oval.top = 0;
		oval.right = mAvailableWidth;

		oval.bottom = mAvailableHeight * 2;
		// Paints a fixed 11 degree blue wedge from the left, limited by SRC_ATOP to the red
		// bitmap's opaque pixels.
		c.drawArc(oval, -180, 11, true, clearPaint);

		c.restore();
	}

	/** 灯泡及百分比文字 */
	private void drawLayerBulb(Canvas c) {
		Bitmap bm = bmwhitebulb;
		int extraOffsetX = (getWidth() - bm.getWidth()) / 2;
		Paint paint = new Paint();
		
		c.saveLayer(0, 0, mAvailableWidth, getHeight(), null, FLAGS);
		// The bulb's opacity rises with the percentage but never drops below 31 of 255.
		paint.setAlpha(getLayerAlpha());
		c.drawBitmap(bm, extraOffsetX, mBulbMarginTop, paint);

		drawTextBulb(c);
		c.restore();
	}
	
	/**
	 * 
	 * @param x 触点X
	 * @param y 触点Y
	 * @param action {@link MotionEvent}
	 * @param isDone 拖动是否结束
	 */
	private void seekBulb(final float x, final float y, final int action, boolean isDone) {
		if (!isDone) {
			int xx = getWidth() / 2;
			int yy = mBulbMarginTop + bmwhitebulb.getHeight();
			// Clamps the touch to the bulb image. Example: margin 50, bulb height 200, y = 150
			// gives 100, proportion 0.5, 50%, a 90 degree arc and alpha 128.
			mLastAbsY = y < mBulbMarginTop ?  0 : 
				(y > yy ? bmwhitebulb.getHeight() : y - mBulbMarginTop);
			mLastAbsY = Math.abs(mLastAbsY);
			invalidate();
		}else {
			invalidate();
		}
		
		bulb = getBulb();
		// Rounds up, so 49.2% is reported as 50.
		int bulbWhole = (int) Math.ceil(bulb); // 取整数
		bulbArc = getBulbArc();
		layerAlpha = getLayerAlpha();
		
		if (action == MotionEvent.ACTION_DOWN) {
			dispatchBulbStartChanged(bulbWhole, this);
		} else if (action == MotionEvent.ACTION_MOVE) {
			dispatchBulbChanging(bulbWhole, this);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dispatchBulbStopChanged(bulbWhole, this);
		}
	}
	
	/** 设置灯泡的位置 
	 * @param  bulbParam bulbParam 0 - 100 */
	public void setBulbAt(int bulbParam) {
		// Example: 25 with a 200 px bulb gives 150, which getProportion turns back into 0.25.
		mLastAbsY = (1.0f - bulbParam * 1.0f / 100)  * bmwhitebulb.getHeight();
		// The arc and bulb, the percentage text, are both refreshed here.
		bulb = getBulb();
		bulbArc = getBulbArc();
		invalidate();
	}

	/** 获取不小于参数的3的整数倍 */
	private final int getThreeTimes(int bulb) {
		int bnew = bulb;
		// Example: 7 steps to 8, then 9; 0 or any multiple of 3 is returned unchanged.
		while ((bnew % 3) != 0) {
			bnew++;
		}
		return bnew;
	}

	private final float getBulb() {
		return (float) (100 * getProportion());
	}

	private final float getBulbArc() {
		return (float) (180 * getProportion());
	}

	/** 透明度  */
	private final int getLayerAlpha() {
		float alpha = (float) getProportion();
		alpha = alpha < CLEAR_ALPHA_MINIMUM ? CLEAR_ALPHA_MINIMUM : alpha;
		return Math.round(255 * alpha);
	}

	/**
	 * 灯泡位置比例
	 */
	private final double getProportion() {
		// The top of the bulb maps to 1 and its bottom to 0; values outside 0 to 1 are possible
		// only before the first clamped touch or with setBulbAt outside 0-100.
		return 1 - mLastAbsY * 1.0 / bmwhitebulb.getHeight();
	}

	private boolean isValidPointX(float x, float y) {
		float left = getWidth() / 2;
		// Example: a 400 px view with a 200 px ring accepts x from 150 to 250; y is not checked.
		float w1_4 = bmgrayring.getWidth() / 4;
		left -= w1_4;
		float right = getWidth() / 2;
		right += w1_4;
		logv(x + "," + left + " ," + right);
		return x >= left && x <= right;
	}

	private static final void logv(String msg) {
		if (DEBUG) {
			Log.v("bulbView", msg);
		}
	}
	
	/**
	 * Each dispatch does nothing when no listener is set.
	 */
	private void dispatchBulbStartChanged(int bulb, BulbLayerView view) {
		logv("start::"+bulb);
		if (onBulbChangeListener != null) {
			onBulbChangeListener.onBulbStartChanged(bulb, view);
		}
	}

	private void dispatchBulbChanging(int bulb, BulbLayerView view) {
		if (onBulbChangeListener != null) {
			onBulbChangeListener.onBulbChanging(bulb, view);
		}
	}
	
	private void dispatchBulbStopChanged(int bulb, BulbLayerView view) {
		logv("stop::"+bulb);
		if (onBulbChangeListener != null) {
			onBulbChangeListener.onBulbStopChanged(bulb, view);
		}
	}
	
	/** set slider change listener */
	public void setOnBulbChangeListener(BulbChangeListener onBulbChangeListener) {
		this.onBulbChangeListener = onBulbChangeListener;
	}

	public static interface BulbChangeListener {
		/** 开始拖动 */
		void onBulbStartChanged(int bulb, BulbLayerView sliderView);
		
		/** 拖动中 */
		void onBulbChanging(int bulb, BulbLayerView sliderView);

		/** 停止拖动 */
		void onBulbStopChanged(int bulb, BulbLayerView sliderView);
	}

}
