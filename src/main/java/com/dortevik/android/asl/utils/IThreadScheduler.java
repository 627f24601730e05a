/*
 * Lets callers post a Runnable to run on the UI thread.
 */
package com.dortevik.android.asl.utils;

public interface IThreadScheduler {
    void runOnUiThread(Runnable runnable);
}
