/*
 * Decodes GIFs on a background job and delivers the result on the UI thread. A stream can be
 * decoded into a Movie, or a File into a Drawable through ImageDecoder. There is one listener slot
 * per result kind, and registering replaces the previous listener. The listener is read at
 * delivery time, so clearing it before a job finishes drops that result. A failed decode can reach
 * the listener as null.
 */
package com.dortevik.mobile.ui.messaging;

import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;

import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class GifDecoder {
    private MovieDecodedListener mMovieDecodedListener;
    private DrawableDecodedListener mDrawableDecodedListener;

    void registerMovieDecodedListener(MovieDecodedListener listener) {
        mMovieDecodedListener = listener;
    }

    void registerDrawableDecodedListener(DrawableDecodedListener listener) {
        mDrawableDecodedListener = listener;
    }

    void unregisterMovieDecodedListener() {
        mMovieDecodedListener = null;
    }

    void unregisterDrawableDecodedListener() {
        mDrawableDecodedListener = null;
    }

    /**
     * Takes ownership of the stream and closes it after decoding, whether or not decoding
     * succeeded.
     */
    void decodeStreamToMovie(InputStream gifInputStream) {
        performJob(new JobRunnable() {
            // Kept on the job object so the UI-thread delivery can read what the background run
            // produced.
            private Movie mMovie;

            @Override
            public void onJobRun() {
                try {
                    mMovie = Movie.decodeStream(gifInputStream);
                } finally {
                    try {
                        gifInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onJobFinish() {
                ThreadUtils.performOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check happens on the UI thread at delivery, not when the job was
                        // queued.
                        if (mMovieDecodedListener != null) {
                            mMovieDecodedListener.onMovieDecoded(mMovie);
                        }
                    }
                });
            }
        });
    }

    void decodeFileToDrawable(File file) {
        performJob(new JobRunnable() {
            private Drawable mDrawable;

            @Override
            public void onJobRun() {
                try {
                    // ImageDecoder needs API 28, so only callers running on that level or newer
                    // may use this path.
                    ImageDecoder.Source source = ImageDecoder.createSource(file);
                    mDrawable = ImageDecoder.decodeDrawable(source);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJobFinish() {
                ThreadUtils.performOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDrawableDecodedListener != null) {
                            mDrawableDecodedListener.onDrawableDecoded(mDrawable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every decode is wrapped in a WorkerJob and queued on the shared job manager in the
     * background.
     */
    private void performJob(JobRunnable runnable) {
        ServiceManager.getInstance()
                .getJobManager()
                .addJobInBackground(new WorkerJob.Builder()
                        .runnable(runnable)
                        .build());
    }

    interface MovieDecodedListener {
        void onMovieDecoded(Movie gifMovie);
    }

    interface DrawableDecodedListener {
        void onDrawableDecoded(Drawable drawable);
    }
}
