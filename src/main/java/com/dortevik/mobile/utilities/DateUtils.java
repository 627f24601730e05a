/*
 * Builds locale-aware date and time formatters for voicemail playback, issue reports and message
 * timestamps. Each formatter takes its pattern from a string resource and its locale from the
 * localization manager's current app locale. All of them use the device time zone except the
 * issue-report formatter, and the time part follows the device 12/24-hour setting.
 */
package com.dortevik.mobile.utilities;

import android.content.Context;
import android.text.format.DateFormat;

import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils extends AbsDateUtils {
    /**
     * Chosen by DateFormat.is24HourFormat: for 9:05 in the evening, h:mm a gives 9:05 PM and HH:mm
     * gives 21:05.
     */
    private static final String TIME_12_FORMAT = "h:mm a";
    private static final String TIME_24_FORMAT = "HH:mm";
    public DateUtils(Context context) {
        super(context);
    }

    public SimpleDateFormat getDateFormatVmPlayV2() {
        return getDateFormatVmPlayInternal(R.string.date_format_vm_play_v2);
    }

    public SimpleDateFormat getDateFormatForReportIssue() {
        ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance().getManager("localization");
        // Issue-report times are pinned to GMT, so the same instant prints the same way whatever
        // the device zone is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.date_format_report_issue),localizationManager.getCurrentAppLocale());
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        simpleDateFormat.setTimeZone(gmt);
        return simpleDateFormat;
    }

    /**
     * Now, in the default time zone; the messages list compares message days against it.
     */
    public Calendar getCurrentDate() {
        return Calendar.getInstance();
    }

    /**
     * Time label shown under a message, e.g. "Yesterday, 9:05 AM".
     */
    public String formatMessageDate(long timeMls) {
        return RelativeDateTimeUtils.INSTANCE.formatDateTime(mContext, timeMls);
    }

    /**
     * Full date and time for the message details, e.g. "Mar 5, 2024 9:05 AM"; the device 12/24-hour
     * setting picks the time part.
     */
    public String formatMessageDetailedTs(long timeMls) {
        ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance()
                .getManager("localization");
        String timeFormat = DateFormat.is24HourFormat(mContext) ? TIME_24_FORMAT : TIME_12_FORMAT;
        // The date resource, one space, then the time pattern, all parsed as a single
        // SimpleDateFormat pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.date_format_date) + " " + timeFormat,
                localizationManager.getCurrentAppLocale());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(new Date(timeMls));
    }

    /**
     * Puts the time pattern first and appends the resource pattern directly with no separator, so
     * any spacing has to come from the resource. A new formatter is built on each call, reading
     * the 24-hour setting and the locale at that moment.
     */
    private SimpleDateFormat getDateFormatVmPlayInternal(int resId) {
        ILocalizationManager localizationManager = (ILocalizationManager)ServiceManager.getInstance()
                .getManager("localization");
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        String timeFormat = is24HourFormat ? TIME_24_FORMAT : TIME_12_FORMAT;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat + "" + mContext.getString(resId),
                localizationManager.getCurrentAppLocale()
        );
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat;
    }
}
