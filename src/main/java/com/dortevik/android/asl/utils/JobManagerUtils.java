package com.dortevik.android.asl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

/**
 * Builds the job queues (birbit JobManager) that run the app's background jobs.
 */
public final class JobManagerUtils {

    private static final int MIN_CONSUMER_COUNT = 1;
    private static final int LOAD_FACTOR = 1;
    private static final int CONSUMER_KEEP_ALIVE_SECONDS = 120;

    private JobManagerUtils() {
    }

    /**
     * @param id name of the queue (its persisted jobs are kept under it); null for the default
     */
    public static JobManager prepareJobManager(Context context, int maxConsumerCount, String id) {
        Configuration.Builder builder = new Configuration.Builder(context.getApplicationContext())
                .minConsumerCount(MIN_CONSUMER_COUNT)
                .maxConsumerCount(Math.max(MIN_CONSUMER_COUNT, maxConsumerCount))
                .loadFactor(LOAD_FACTOR)
                .consumerKeepAlive(CONSUMER_KEEP_ALIVE_SECONDS)
                .customLogger(new AslJobLogger());
        if (!TextUtils.isEmpty(id)) {
            builder.id(id);
        }
        return new JobManager(builder.build());
    }

    /** A queue of its own, named id, whose persistent jobs survive restarts. */
    public static JobManager getPersistentJobManager(Context context, String id, int maxConsumerCount) {
        return prepareJobManager(context, maxConsumerCount, id);
    }

    private static class AslJobLogger implements CustomLogger {
        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public void d(String text, Object... args) {
        }

        @Override
        public void e(Throwable t, String text, Object... args) {
            ASLog.e(String.format(text, args), t);
        }

        @Override
        public void e(String text, Object... args) {
            ASLog.e(String.format(text, args));
        }

        @Override
        public void v(String text, Object... args) {
        }
    }
}
