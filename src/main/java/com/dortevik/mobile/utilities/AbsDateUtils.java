/*
 * Builds locale-aware date and time formatters for voicemail lists, the player, contact history,
 * contact upload and issue reports. Each getter creates a new SimpleDateFormat from a pattern
 * constant or string resource, the current locale from the localization manager and a time zone,
 * the device default everywhere except the report format, which uses GMT. Time parts follow the
 * device 12/24-hour setting. formatToYesterdayOrOther uses these formatters to turn a timestamp
 * into a relative label such as today, yesterday or a weekday, or into a full date.
 */
package com.dortevik.mobile.utilities;

import android.content.Context;
import android.text.format.DateFormat;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class AbsDateUtils {
    /**
     * Full weekday name pattern, used for list entries from earlier in the past week.
     */
    private static final String DAY_FORMAT = "EEEE";

    /**
     * 12-hour pattern with AM/PM marker; the 24-hour one below is chosen when the device uses
     * 24-hour time.
     */
    private static final String TIME_12_FORMAT = "h:mm a";
    private static final String TIME_24_FORMAT = "HH:mm";
    /**
     * Upper bound on the day-of-year difference that still shows a weekday name instead of a date.
     */
    static final int DAYS_IN_WEEK = 7;
    /**
     * Used for string resources and the device 24-hour setting.
     */
    protected Context mContext;

    AbsDateUtils(Context context) {
        mContext = context;
    }

    /**
     * Day of month in the default time zone; for example a date on the 5th returns 5.
     */
    public static int getDay(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns a new formatter on each call, so callers do not share one SimpleDateFormat instance.
     */
    public SimpleDateFormat getTimeFormat() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final String timePattern = DateFormat.is24HourFormat(mContext) ? TIME_24_FORMAT : TIME_12_FORMAT;
        final SimpleDateFormat format = new SimpleDateFormat(timePattern, localizationManager.getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    private SimpleDateFormat getDateFormat() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date_format_date),
                localizationManager.getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    private SimpleDateFormat getDayFormatVmList() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, localizationManager.getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    private SimpleDateFormat getDateFormatVmList() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date_format_vm_list),
                localizationManager.getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    /**
     * Example with today as day 100 of the current year: a day-100 time returns the time such as
     * 9:05 AM, or Today when showToday is set; day 99 returns Yesterday; day 95 (difference 5,
     * less than 7) returns the weekday name; day 93 (difference 7) falls through to a date format.
     */
    public String formatToYesterdayOrOther(long timeMls, boolean showToday) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMls);

        final Calendar curYearCal = Calendar.getInstance();
        // Timestamps from any other year skip the relative labels, so 31 December seen on 1
        // January gets a date, not Yesterday.
        final boolean isCurrentYear = curYearCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);

        if (isCurrentYear) {
            final int dayOfYear = curYearCal.get(Calendar.DAY_OF_YEAR);
            final int messageDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            if (dayOfYear == messageDayOfYear) {
                if (showToday) {
                    return mContext.getString(R.string.common_today);
                }
                final SimpleDateFormat format = getTimeFormat();
                return format.format(timeMls);
            } else if (dayOfYear - 1 == messageDayOfYear) {
                return mContext.getString(R.string.common_yesterday);
            } else if (dayOfYear - messageDayOfYear < DAYS_IN_WEEK) {
                final SimpleDateFormat format = getDayFormatVmList();
                return format.format(timeMls);
            }
        }

        // showToday selects the general date pattern; otherwise the list pattern is used.
        final SimpleDateFormat format = showToday ? getDateFormat() : getDateFormatVmList();
        return format.format(timeMls);
    }

    public String formatToYesterdayOrOther(long timeMls) {
        return formatToYesterdayOrOther(timeMls, false);
    }

    public SimpleDateFormat getDateFormatVmPlay() {
        return getDateFormatVmPlayInternal(R.string.date_format_vm_play);
    }

    public SimpleDateFormat getDateFormatVmPlayV2() {
        return getDateFormatVmPlayInternal(R.string.date_format_vm_play_v2);
    }

    public SimpleDateFormat getDateContactHistoryFormat() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final String timePattern = DateFormat.is24HourFormat(mContext) ? TIME_24_FORMAT : TIME_12_FORMAT;
        // Date pattern comes first and the time pattern is appended, the reverse of the player
        // formats below.
        final SimpleDateFormat format = new SimpleDateFormat(
                mContext.getString(R.string.date_format_contact_history) + timePattern, localizationManager
                .getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    public SimpleDateFormat getDateUploadContactsFormat() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date_format_upload_contacts),
                localizationManager.getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    public SimpleDateFormat getDateFormatForReportIssue() {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date_format_report_issue),
                localizationManager.getCurrentLocale());
        // Fixed to GMT, unlike the other formatters, which use the device default time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * Puts the time pattern before the date resource, so for example HH:mm plus a date pattern
     * gives time followed by date.
     */
    private SimpleDateFormat getDateFormatVmPlayInternal(int dateFormatResId) {
        final ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        final String timePattern = DateFormat.is24HourFormat(mContext) ? TIME_24_FORMAT : TIME_12_FORMAT;
        final SimpleDateFormat format = new SimpleDateFormat(
                timePattern + mContext.getString(dateFormatResId), localizationManager.getCurrentLocale());
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }
}
