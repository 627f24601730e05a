/*
 * Schedules the push-proxy registration command to reach PushRegistrationService through an exact
 * alarm. If exact alarms can't be scheduled, it enqueues a one-off PushRegistrationWorker instead.
 * Starting and cancelling each rebuild the same PendingIntent, with the same service, command
 * extra and request code, so AlarmManager treats them as one alarm. Each scheduling call sets a
 * single alarm one interval ahead rather than a repeating one.
 */
package com.dortevik.android.asl.pushtoken.registration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.utilities.PendingIntentExtKt;

import java.util.Calendar;

public class PushRegistrationHelper {
    /**
     * Delay in milliseconds added to the current wall-clock time, so 60000 makes the alarm fire
     * one minute after scheduling.
     */
    static final int TAG_REG_INTERVAL = 60000;

    public static void startPushProxyRegistration(Context context) {
        ASLog.d(">>> Start repeating push token registration");
        PendingIntent pendingIntent = getProxyPendingIntent(context);
        scheduleRepeatingFor(context, pendingIntent, TAG_REG_INTERVAL);
    }

    public static void cancelPushProxyRegistration(Context context) {
        ASLog.d(">>> CANCEL repeating registration for Push Proxy");
        // AlarmManager matches on an equal PendingIntent, so rebuilding it with request code 2
        // cancels the alarm that startPushProxyRegistration set.
        PendingIntent pendingIntent = getProxyPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent getProxyPendingIntent(Context context) {
        Intent intent = new Intent(context, PushRegistrationService.class);
        intent.putExtra(PushRegistrationService.EXTRA_CMD_ID, PushRegistrationService.CMD_PUSH_PROXY);
        // The fixed request code 2 keeps one PendingIntent identity for this command, and
        // FLAG_UPDATE_CURRENT replaces its extras instead of creating a second one.
        return PendingIntentExtKt.createPendingIntentForService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static void scheduleRepeatingFor(Context context, PendingIntent pendingIntent, int repeatInterval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clearing any earlier alarm first leaves at most one pending alarm for this intent.
        alarmManager.cancel(pendingIntent);
        // Before Android 12 exact alarms need no grant; from Android 12 on,
        // setExactAndAllowWhileIdle throws a SecurityException unless canScheduleExactAlarms is
        // true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            // One-shot wake-up alarm that fires even in idle mode, e.g. at now + 60000 ms for the
            // default interval.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + repeatInterval, pendingIntent);
        } else {
            // The fallback runs the worker once, as soon as WorkManager allows, without the
            // interval delay.
            startTokenUpdateWork(context);
        }
    }

    private static void startTokenUpdateWork(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PushRegistrationWorker.class).build();
        WorkManager.getInstance(context).enqueue(request);
    }
}
