/*
 * Schedules push token re-registration by setting an exact alarm that starts
 * PushRegistrationService with the push proxy command, and cancels that alarm. Both paths build
 * the same PendingIntent, so the cancel matches what was scheduled.
 */
package com.dortevik.android.asl.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.utils.ASLog;

import java.util.Calendar;

public abstract class AbsPushRegistrationHelper {
    /**
     * Delay before the registration alarm fires, in milliseconds: one minute.
     */
    static final int TAG_REG_INTERVAL = 60000;

    public static void startPushProxyRegistration(Context context) {
        ASLog.d(">>> Start repeating push token registration");
        PendingIntent proxyPendingIntent = getProxyPendingIntent(context);
        scheduleRepeatingFor(context, proxyPendingIntent, TAG_REG_INTERVAL);
    }

    public static void cancelPushProxyRegistration(Context context) {
        ASLog.d(">>> CANCEL repeating registration for Push Proxy");
        PendingIntent pendingIntent = getProxyPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent getProxyPendingIntent(Context context) {
        Intent taskIntent = new Intent(context, PushRegistrationService.class)
                .putExtra(PushRegistrationService.EXTRA_CMD_ID, PushRegistrationService.CMD_PUSH_PROXY);
        // A fixed request code and an identical intent give an equal PendingIntent on every call,
        // which AlarmManager.cancel needs in order to find the scheduled alarm;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getService(context, 2, taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Replaces any pending alarm for this intent with a single one set interval milliseconds from
     * now. setExactAndAllowWhileIdle fires once, wakes the device and also runs in idle mode.
     */
    static void scheduleRepeatingFor(Context context, PendingIntent taskPendingIntent, int interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(taskPendingIntent);
        Calendar calendar = Calendar.getInstance();
        final long regTime = calendar.getTimeInMillis() + interval;

        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, regTime, taskPendingIntent);
    }
}
