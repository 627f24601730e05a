package com.dortevik.android.asl.executor;

/**
 * Work of a WorkerJob: onJobRun runs on the job thread; then either onJobFinish (after the run, or
 * after a failure) or onJobCancel (on cancel or timeout) is called, once.
 */
public abstract class JobRunnable {

    /** Result that the runnable fills and posts with its event. */
    protected JobResult<Object> mResult = new JobResult<>();

    private WorkerJob mWorkerJob;

    public abstract void onJobRun();

    public void onJobFinish() {
    }

    public void onJobCancel() {
    }

    /**
     * @return the job that runs this runnable; pass it as parent to jobs started from here, so
     * that they are dropped when this job is cancelled
     */
    public WorkerJob getWorkerJob() {
        return mWorkerJob;
    }

    void setWorkerJob(WorkerJob workerJob) {
        mWorkerJob = workerJob;
    }
}
