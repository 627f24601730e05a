/*
 * Receives analytics and log-upload callbacks through IClientLoggerListener and passes them on.
 * Each event or screen call is first written to ASLog and then handed to every processor in
 * mProcessors. Upload results go to the ServiceManager event bus as a CSLLogsUploadedEvent
 * instead. Events are assembled with Event.Builder, and empty arguments are skipped so those
 * fields keep the Event defaults.
 */
package com.dortevik.android.asl.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.events.CSLLogsUploadedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.jcc.IClientLoggerListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ClientLoggerListener implements IClientLoggerListener {

    /**
     * Keyed by processor name; the constructor puts one FirebaseAnalyticsProcessor under
     * FIREBASE_ANALYTICS_KEY, and a later put with the same key would replace that entry rather
     * than add a second processor.
     */
    private final HashMap<String, IAnalyticsProcessor> mProcessors = new HashMap<>();

    private static final String FIREBASE_ANALYTICS_KEY = "FirebaseAnalyticsProcessor";

    public ClientLoggerListener(Context context) {
        mProcessors.put(FIREBASE_ANALYTICS_KEY, new FirebaseAnalyticsProcessor(context));
    }

    @Override
    public void onEventGA(String category, String action, String label, Long value) {
        ASLog.d("GA: Category: " + category + "\nAction: " + action + "\nLabel: " + label + "\nValue: " + value);
        // The same Event instance is shared by every processor in the loop.
        final Event event = createEvent(category, action, label, value);
        for (IAnalyticsProcessor processor : mProcessors.values()) {
            processor.trackEvent(event);
        }
    }

    @Override
    public void onEventGA(String category, String action, String label) {
        // Passes a null value, which createEvent leaves unset, so the Event keeps mValue null.
        onEventGA(category, action, label, null);
    }

    @Override
    public void onScreenGA(String screen) {
        ASLog.d("GA: screen: " + screen);
        for (IAnalyticsProcessor processor : mProcessors.values()) {
            processor.trackScreen(screen);
        }
    }

    @Override
    public void onLogsUploaded(boolean isSuccess) {
        // Upload results do not reach the processors; subscribers on the shared event bus receive
        // them instead.
        ServiceManager.getInstance().getEventBus().post(new CSLLogsUploadedEvent(isSuccess));
    }

    public void stop() {
        for (Map.Entry<String, IAnalyticsProcessor> processorEntry : mProcessors.entrySet()) {
            // Each processor is released but stays in the map, which is not cleared here.
            processorEntry.getValue().release();
        }
    }

    /**
     * Null or empty strings are skipped, leaving the Event's "" defaults; for example ("ui", "",
     * null, 5L) yields category "ui", action "", label "" and value 5.
     */
    private Event createEvent(String category, String action, String label, Long value) {
        final Event.Builder builder = new Event.Builder();
        if (!TextUtils.isEmpty(category)) {
            builder.withCategory(category);
        }
        if (!TextUtils.isEmpty(action)) {
            builder.withAction(action);
        }
        if (!TextUtils.isEmpty(label)) {
            builder.withLabel(label);
        }
        if (value != null) {
            builder.withValue(value);
        }
        return builder.create();
    }
}
