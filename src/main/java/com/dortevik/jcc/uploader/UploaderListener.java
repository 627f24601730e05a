package com.dortevik.jcc.uploader;

/**
 * Called from native code (passed to JniCLWrapper.initCL) while uploadAllRecords runs. After
 * onUploadFinished the Java side answers with JniCLWrapper.uploaded(success), which lets the
 * library drop the uploaded records and tell IClientLoggerListener.onLogsUploaded.
 */
public interface UploaderListener {

    void onUploadStarted();

    /**
     * @param message where the records went, or why the upload failed
     */
    void onUploadFinished(boolean success, String message);
}
