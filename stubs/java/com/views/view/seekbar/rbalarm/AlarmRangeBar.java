/*
 * Replacement for the renamed range-bar widget library (not served): the members the sleep-timer
 * row calls. A bar with one labelled stop per entry of its texts and one thumb; dragging picks the
 * nearest stop and tells the listener.
 */
package com.views.view.seekbar.rbalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class AlarmRangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChanged(AlarmRangeBar rangeBar, int leftThumbIndex);

        void onRangeReleased(AlarmRangeBar rangeBar, int leftThumbIndex);
    }

    public interface RangeListener extends OnRangeBarChangeListener {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<Integer, String> texts = new HashMap<Integer, String>();
    private OnRangeBarChangeListener listener;
    private int index;
    private int barColor = 0xFF222222;

    public AlarmRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setBarTexts(HashMap<Integer, String> texts) {
        this.texts = texts;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to that stop (out of range: the first), without telling the listener. */
    public void setThumbIndices(int index) {
        this.index = index < 0 || index >= texts.size() ? 0 : index;
        invalidate();
    }

    private float stopX(int i) {
        int n = Math.max(texts.size() - 1, 1);
        return getPaddingLeft() + 20 + i * (getWidth() - getPaddingLeft() - getPaddingRight() - 40f) / n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(barColor);
        canvas.drawLine(stopX(0), y, stopX(texts.size() - 1), y, paint);
        for (int i = 0; i < texts.size(); i++)
            canvas.drawText(String.valueOf(texts.get(i)), stopX(i) - 20, y + 36, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(stopX(index), y, 14, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < texts.size(); i++)
            if (Math.abs(stopX(i) - event.getX()) < Math.abs(stopX(nearest) - event.getX()))
                nearest = i;
        if (nearest != index && event.getAction() != MotionEvent.ACTION_CANCEL) {
            index = nearest;
            invalidate();
            if (listener != null)
                listener.onRangeChanged(this, index);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
            listener.onRangeReleased(this, index);
        return true;
    }
}
