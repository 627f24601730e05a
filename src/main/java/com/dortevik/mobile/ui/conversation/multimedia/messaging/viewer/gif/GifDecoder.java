/*
 * Decodes GIF data on a background job and hands the result to a listener on the UI thread. A
 * stream becomes a Movie, and a File becomes a Drawable through ImageDecoder. Each kind of result
 * has its own single listener slot, which can be set and cleared. The slot is read only when the
 * result is delivered, so clearing it first means the result is dropped. Failed decodes are not
 * reported apart from successes: the listener receives whatever value the decode left, which may
 * be null.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif;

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

public class GifDecoder {

    public interface MovieDecodedListener {

        void onMovieDecoded(Movie movie);
    }

    public interface DrawableDecodedListener {

        void onDrawableDecoded(Drawable drawable);
    }

    /**
     * Each slot holds at most one listener, and registering again replaces the previous one.
     */
    private MovieDecodedListener mMovieDecodedListener;
    private DrawableDecodedListener mDrawableDecodedListener;


    public void registerMovieDecodedListener(MovieDecodedListener listener) {
        mMovieDecodedListener = listener;
    }

    public void registerDrawableDecodedListener(DrawableDecodedListener listener) {
        mDrawableDecodedListener = listener;
    }

    public void unregisterMovieDecodedListener() {
        mMovieDecodedListener = null;
    }

    public void unregisterDrawableDecodedListener() {
        mDrawableDecodedListener = null;
    }

    public void decodeStreamToMovie(final InputStream gifInputStream) {
        performJob(new JobRunnable() {
            // Carries the decoded result from onJobRun to onJobFinish within one job.
            private Movie mMovie;

            @Override
            public void onJobRun() {
                try {
                    // The finally block closes the stream whatever the decode outcome, so callers
                    // hand ownership of the stream to this method.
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
                // The result is delivered on the UI thread, and the listener is looked up at that
                // moment, not when decoding started.
                ThreadUtils.performOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMovieDecodedListener != null) {
                            mMovieDecodedListener.onMovieDecoded(mMovie);
                        }
                    }
                });
            }
        });
    }

    public void decodeFileToDrawable(final File file) {
        performJob(new JobRunnable() {
            private Drawable mDrawable;
            @Override
            public void onJobRun() {
                try {
                    // If an IOException is thrown it is only logged, mDrawable stays null, and the
                    // listener gets null.
                    mDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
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
     * Wraps the runnable in a WorkerJob and queues it in the background on the shared job manager.
     */
    private void performJob(JobRunnable jobRunnable) {
        ServiceManager.getInstance().getJobManager()
                .addJobInBackground(new WorkerJob.Builder()
                .runnable(jobRunnable)
                .build());
    }
}
