package com.dortevik.android.asl.executor;

import com.dortevik.android.asl.events.CancelBlockingJobsEvent;
import com.dortevik.android.asl.managers.ServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a JobCallable's job on the job queue while the caller waits for its value in getResult.
 * The wait ends when the job finishes or is cancelled, when the job queue is released
 * (CancelBlockingJobsEvent), or after MAX_WAIT_MS.
 */
public class BlockingJob<T> extends WorkerJob<T> {

    static final long MAX_WAIT_MS = 60_000;

    private final transient CountDownLatch mDoneLatch = new CountDownLatch(1);

    private BlockingJob(WorkerJob<T> job) {
        super(job);
    }

    public static <T> BlockingJob<T> from(WorkerJob<T> job) {
        return new BlockingJob<>(job);
    }

    @Override
    protected void onJobFinish() {
        try {
            super.onJobFinish();
        } finally {
            mDoneLatch.countDown();
        }
    }

    @Override
    protected void onJobCancel() {
        try {
            super.onJobCancel();
        } finally {
            mDoneLatch.countDown();
        }
    }

    @Subscribe
    public void onEvent(CancelBlockingJobsEvent event) {
        mDoneLatch.countDown();
    }

    /**
     * Blocks until the job is done.
     *
     * @return the callable's value, or null when the job was cancelled or the queue released
     * @throws JobTimeoutException when the job did not end within MAX_WAIT_MS
     */
    public T getResult() throws JobTimeoutException {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        boolean registered = false;
        if (eventBus != null && !eventBus.isRegistered(this)) {
            eventBus.register(this);
            registered = true;
        }
        try {
            if (!mDoneLatch.await(MAX_WAIT_MS, TimeUnit.MILLISECONDS)) {
                throw new JobTimeoutException(getRunGroupId(), getTags());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (registered) {
                eventBus.unregister(this);
            }
        }
        JobCallable<T> callable = getCallable();
        return callable != null ? callable.getPayload() : null;
    }
}
