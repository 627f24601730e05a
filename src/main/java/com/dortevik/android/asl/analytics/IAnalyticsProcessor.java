package com.dortevik.android.asl.analytics;

/**
 * Sends the app's analytics events and screen views to one analytics service.
 */
public interface IAnalyticsProcessor {

    void trackEvent(Event event);

    void trackScreen(String screen);

    /** Stops sending; the processor is not used afterwards. */
    void release();
}
