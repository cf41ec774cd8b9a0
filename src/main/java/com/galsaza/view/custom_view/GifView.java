/*
 * Decodes a raw GIF resource into a Movie, sizes the view to it, and keeps redrawing, choosing
 * each frame by the time since the resource was set.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/** Plays a GIF resource in a loop. */
public class GifView extends View {
    private Movie movie;
    private long start;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie frames are drawn through a software layer, since hardware-accelerated canvases do
        // not render them.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Playback restarts at the first frame, and layout is redone because the measured size
        // follows the new movie.
        start = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (movie == null)
            super.onMeasure(widthSpec, heightSpec);
        else
            setMeasuredDimension(resolveSize(movie.width(), widthSpec), resolveSize(movie.height(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null)
            return;
        // A GIF that reports no duration counts as 1000 ms, so the modulo never divides by zero;
        // for example, 2500 ms elapsed in a 1000 ms GIF shows its 500 ms frame, centred, and
        // invalidate() schedules the next draw.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        invalidate();
    }
}
