/*
 * Declares how messaging work is run and how a NetworkException is turned into a WebError. A job
 * can run blocking with an onError fallback, run directly or with a background Job, or run through
 * a JobExecutor. The JobExecutorFactory supplies executors in regular and replacement forms. DID
 * jobs are built per number by a DidJobProvider and report success as a boolean.
 */
package com.dortevik.android.asl.managers.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.network.exceptions.NetworkException;

public interface IMessagingBridge {
    WebError handleNetworkErrorCode(@NonNull NetworkException exception);
    WebError handleNetworkException(@NonNull NetworkException exception);
    JobExecutorFactory getJobExecutorFactory();

    <T> T performBlockingJob(@NonNull WorkerJob job, WorkerJob onError);
    void performJob(@NonNull WorkerJob job);
    void performJob(@NonNull Job bgJob, @NonNull WorkerJob job);
    void performJob(@NonNull WorkerJob job, @NonNull JobExecutor executor);
    boolean performDidJob(@NonNull DidJobProvider job);
    boolean performDidJob(@NonNull DidJobProvider job, @NonNull JobExecutor executor);

    interface JobExecutor {
        void runJob(WorkerJob job);
    }

    interface DidJobProvider {
        @Nullable
        WorkerJob provideDidJob(@NonNull String did);
    }

    interface JobExecutorFactory {
        JobExecutor getRegularExecutor();
        JobExecutor getReplacementExecutor();
    }
}
