package com.dortevik.jcc;

/**
 * Called from native code (passed to JniCLWrapper.initCL): UI views and UI events logged through
 * the library are reported here by name, and so is the end of a log upload.
 */
public interface IClientLoggerListener {

    void onEventGA(String category, String action, String label, Long value);

    void onEventGA(String category, String action, String label);

    void onScreenGA(String screen);

    void onLogsUploaded(boolean isSuccess);
}
