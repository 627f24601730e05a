/*
 * Draws an android.graphics.Movie frame by frame. It picks each frame from time elapsed since the
 * first draw, looping over the movie's duration. Each frame is scaled uniformly to fit the view
 * and centered. onDraw calls invalidate while a movie is set, so drawing repeats continuously.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CustomGifView extends View {
    /**
     * Loop length in milliseconds, used when the movie reports a duration of 0.
     */
    private static final int ANIMATION_DURATION = 1000;
    private Movie mGifMovie;
    /**
     * Zero means playback has not started yet. The first draw stamps it with the current uptime.
     */
    private long mMovieStart;

    public CustomGifView(Context context) {
        super(context);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovie(Movie movie) {
        mGifMovie = movie;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mGifMovie != null) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }

            int duration = mGifMovie.duration();
            int relativeMovieTime = duration == 0 ? ANIMATION_DURATION : duration;

            // Example: for duration 0 the loop is 1000 ms, so 2500 ms after the start the frame at
            // 500 ms is shown.
            int movieTime = (int) ((now - mMovieStart) % relativeMovieTime);
            mGifMovie.setTime(movieTime);

            //animation scaling
            float viewCanvasWidth = getWidth();
            float viewCanvasHeight = getHeight();
            float movieWidth = mGifMovie.width();
            float movieHeight = mGifMovie.height();
            float scaleH = viewCanvasWidth / movieWidth;
            float scaleW = viewCanvasHeight / movieHeight;
            // The smaller of the two ratios keeps the whole movie inside the view. Example: a
            // 1080x1920 view and a 200x100 movie give ratios 5.4 and 19.2, so the scale is 5.4.
            float scale = Math.min(scaleH, scaleW);
            canvas.scale(scale, scale);
            int scaledCanvasWidth = Math.round(viewCanvasWidth / scale);
            int scaledCanvasHeight = Math.round(viewCanvasHeight / scale);
            // Centering happens in scaled units. Continuing the example, the scaled canvas is
            // 200x356, so left is 0 and top is (356-100)/2 = 128.
            float left = (scaledCanvasWidth - movieWidth) / 2;
            float top = (scaledCanvasHeight - movieHeight) / 2;

            mGifMovie.draw(canvas, left, top);
            // Schedules the next frame, which keeps the animation running.
            invalidate();
        }
    }
}
