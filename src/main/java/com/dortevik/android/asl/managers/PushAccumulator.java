/*
 * Debounces push messages: each accumulate call cancels the pending run and schedules it again
 * awaitTimeout later on the main looper, so the listener fires only after a quiet period. Pushes
 * are collected in a set, so equal pushes collapse into one. When run fires, the listener receives
 * a deep copy of the set, and the set is then cleared for the next batch.
 */
package com.dortevik.android.asl.managers;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.push.models.BasePushMessageModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.Copyable;

import java.util.HashSet;
import java.util.Set;

class PushAccumulator<T extends BasePushMessageModel & Copyable<T>> implements Runnable {

    interface AccumulatorListener<T extends BasePushMessageModel> {
        void onAccumulate(Set<T> accumulatedPush);
    }

    private final long mAwaitTimeout;
    private final AccumulatorListener<T> mListener;
    /**
     * Deduplication relies on equals and hashCode of T.
     */
    private final Set<T> mUniquePushes = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Accumulates pushes and fires a listener after timeout. Note this works group by group.
     * In order to have separate queues, one per group, you have to have separate accumulator instances
     */
    PushAccumulator(long awaitTimeout, AccumulatorListener<T> listener) {
        mAwaitTimeout = awaitTimeout;
        mListener = listener;
    }

    /**
     * Duplicates also restart the timer. For example, with a 500 ms timeout and pushes at 0 and
     * 300 ms, the listener fires at 800 ms.
     */
    void accumulate(@NonNull T push) {
        // Removing first keeps at most one pending run in the handler.
        mHandler.removeCallbacks(this);

        if (mUniquePushes.add(push)) {
            ASLog.d(String.format("Push is queued for processing. Total: %s", mUniquePushes.size()));
        } else {
            ASLog.d("Received duplicated push. Skipping...");
        }

        mHandler.postDelayed(this, mAwaitTimeout);
    }

    @Override
    public void run() {
        ASLog.d(String.format("Accumulator did not receive any pushes for %sms. Firing a listener...", mAwaitTimeout));
        // The listener gets a copy, so the clear that follows does not empty the set it was
        // handed.
        mListener.onAccumulate(CollectionUtils.deepSetCopy(mUniquePushes));
        mUniquePushes.clear();
    }
}
