// Stand-in for the Kochava attribution SDK's Tracker, which no registry serves here. It keeps its
// configuration but sends and records nothing, and it has no attribution to report.
package com.kochava.base;

import android.content.Context;

public final class Tracker {
    private static Configuration configuration;

    private Tracker() {
    }

    public static synchronized boolean isConfigured() {
        return configuration != null;
    }

    public static synchronized void configure(Configuration configuration) {
        Tracker.configuration = configuration;
    }

    /** Attribution data as JSON; empty, since nothing is sent to an attribution server. */
    public static String getAttribution() {
        return "";
    }

    /** Events are dropped. */
    public static void sendEvent(String eventName, String eventData) {
    }

    public static final class Configuration {
        private final Context context;
        private String appGuid;
        private AttributionListener attributionListener;
        private int logLevel;

        public Configuration(Context context) {
            this.context = context.getApplicationContext();
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setAttributionListener(AttributionListener attributionListener) {
            this.attributionListener = attributionListener;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
