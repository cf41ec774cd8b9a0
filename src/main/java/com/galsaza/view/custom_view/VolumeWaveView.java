package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The microphone level while recording: a band across the middle, as high as the volume (0..100). */
public class VolumeWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;
    private boolean running;

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    /** Shows the band while recording (true), hides it after (false). */
    public void updateAnim(boolean running) {
        this.running = running;
        invalidate();
    }

    private int level() {
        return running ? volume : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = Math.max(1, getHeight() * level() / 200f);
        canvas.drawRect(0, getHeight() / 2f - half, getWidth(), getHeight() / 2f + half, paint);
    }
}
