/*
 * Plays a decoded Movie on loop: each onDraw picks the frame for the time elapsed since the first
 * draw, scales it to fit the view with its aspect ratio kept, centres it, and requests another
 * draw. setMovie swaps the movie and triggers a redraw.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CustomGifView extends View {

    private static final int ANIMATION_DURATION = 1000;

    private Movie mGifMovie;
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

        // Redraw the view with the new movie
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mGifMovie != null) {
            long now = SystemClock.uptimeMillis();
            // Zero marks "not started", so the first frame drawn with a movie fixes the start time
            // that later frames measure from. setMovie does not touch this value.
            if (mMovieStart == 0) {
                mMovieStart = now;
            }

            int duration = mGifMovie.duration();
            // A zero duration would make the modulo below divide by zero, so it falls back to the
            // one-second constant.
            if (duration == 0) {
                // If the gif is not animated set the animation duration to default value
                duration = ANIMATION_DURATION;
            }
            // Wraps elapsed time into the movie's length to loop it: with duration 1000 and 2350
            // ms elapsed, the frame at 350 ms is shown.
            int relTime = (int) ((now - mMovieStart) % duration);
            mGifMovie.setTime(relTime);

            float viewWidth = getWidth();
            float viewHeight = getHeight();

            float movieWidth = mGifMovie.width();
            float movieHeight = mGifMovie.height();

            // Takes the smaller ratio so the whole movie fits: a 1000x500 view and a 200x200 movie
            // give min(5, 2.5) = 2.5.
            float scale = Math.min(viewWidth / movieWidth, viewHeight / movieHeight);
            canvas.scale(scale, scale);

            float rescaledViewWidth = viewWidth / scale;
            float rescaledViewHeight = viewHeight / scale;

            int scaledViewWidth = Math.round(rescaledViewWidth);
            int scaledViewHeight = Math.round(rescaledViewHeight);

            // Offsets are in the scaled canvas units. In the example the view becomes 400x200, so
            // the movie is drawn at ((400-200)/2, (200-200)/2) = (100, 0).
            mGifMovie.draw(canvas, (scaledViewWidth - movieWidth) / 2.0f, (scaledViewHeight - movieHeight) / 2.0f);
            // Asking for another draw from inside onDraw keeps frames coming for as long as a
            // movie is set.
            invalidate();

        }
    }
}
