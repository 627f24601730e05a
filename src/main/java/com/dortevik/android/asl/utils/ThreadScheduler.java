package com.dortevik.android.asl.utils;

/**
 * Runs work on the main (UI) thread.
 */
public class ThreadScheduler implements IThreadScheduler {

    @Override
    public void runOnUiThread(Runnable runnable) {
        ThreadUtils.performOnUiThread(runnable);
    }
}
