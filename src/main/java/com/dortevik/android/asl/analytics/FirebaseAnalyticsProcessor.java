/*
 * Turns the app's analytics events into Firebase Analytics events, and screen names into
 * screen_view events. The constructor gets the Firebase instance once. When that throws, the
 * instance stays null and every track call returns at once, as it also does after release.
 * trackEvent builds the event name from the category and action through toEventName. It sends the
 * category, an optional label and an optional value as parameters.
 */
package com.dortevik.android.asl.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevik.android.asl.utils.ASLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Sends analytics to Firebase Analytics: an event named after its category and action, with the
 * label and value as parameters, and screen views.
 */
public class FirebaseAnalyticsProcessor implements IAnalyticsProcessor {

    /**
     * Longest event name toEventName returns; a longer name is cut to this length after any prefix
     * is added.
     */
    private static final int MAX_EVENT_NAME_LENGTH = 40;
    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_LABEL = "label";

    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsProcessor(Context context) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        } catch (RuntimeException e) {
            // Firebase is not set up (no project); analytics stays off.
            ASLog.w("FirebaseAnalyticsProcessor: Firebase Analytics unavailable: " + e.getMessage());
        }
    }

    @Override
    public void trackEvent(Event event) {
        if (mFirebaseAnalytics == null || event == null) return;
        Bundle params = new Bundle();
        params.putString(PARAM_CATEGORY, event.getCategory());
        // A null or empty label is left out instead of being sent as an empty parameter.
        if (!TextUtils.isEmpty(event.getLabel())) {
            params.putString(PARAM_LABEL, event.getLabel());
        }
        // The value is only sent when set, as a long under Firebase's standard value key.
        if (event.getValue() != null) {
            params.putLong(FirebaseAnalytics.Param.VALUE, event.getValue());
        }
        mFirebaseAnalytics.logEvent(toEventName(event), params);
    }

    @Override
    public void trackScreen(String screen) {
        if (mFirebaseAnalytics == null || TextUtils.isEmpty(screen)) return;
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    public void release() {
        // With the instance cleared, the null checks in both track methods turn every later call
        // into a no-op.
        mFirebaseAnalytics = null;
    }

    /** Firebase event names: letters, digits and underscores, starting with a letter, at most 40. */
    private static String toEventName(Event event) {
        // The action is joined with an underscore only when it is present, e.g. category "Call"
        // and action "Hang Up" give "Call_Hang Up".
        String raw = TextUtils.isEmpty(event.getAction()) ? event.getCategory() : event.getCategory() + "_" + event.getAction();
        // Lowercases with Locale.US, then turns every character outside a-z, 0-9 and underscore
        // into an underscore, so "Call_Hang Up" becomes "call_hang_up".
        String name = raw.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
        // A name that is empty or starts with a digit or underscore gets the "e_" prefix, e.g.
        // "3way" becomes "e_3way".
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            name = "e_" + name;
        }
        // The cut comes after the prefix, so a prefixed name still ends at 40 characters.
        return name.length() > MAX_EVENT_NAME_LENGTH ? name.substring(0, MAX_EVENT_NAME_LENGTH) : name;
    }
}
