package com.dortevik.mobile.ui.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.DateUtils;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Groups call logs into list rows and fills the parts of a row that depend on its calls: the time,
 * the date title, the phone type and the call state icons. Subclasses give the filtering by call
 * type, the avatar placeholder and the label rules.
 */
abstract class AbsCallLogsHelper {
    protected final Context mContext;

    AbsCallLogsHelper(Context context) {
        mContext = context;
    }

    /**
     * Filters the logs by callLogType, then joins each run of calls with the same number on the
     * same day into one row, newest first. The work runs on the computation scheduler.
     */
    Observable<List<CallItem>> groupCallLogsObservable(final List<? extends CallItemModel> callLogs, final String callLogType) {
        return Observable.fromCallable(() -> groupCallLogs(filterCallLogsByType(callLogs, callLogType)))
                .subscribeOn(Schedulers.computation());
    }

    private List<CallItem> groupCallLogs(final List<? extends CallItemModel> callLogs) {
        final List<CallItem> result = new ArrayList<>();
        GroupedItem current = null;
        for (CallItemModel item : callLogs) {
            if (!(item instanceof CallLogItemModel)) {
                continue;
            }
            final CallLogItemModel callLog = (CallLogItemModel) item;
            if (current != null && isSameGroup(current.getLatestCallLog(), callLog)) {
                current.addCallLog(callLog);
                continue;
            }
            current = new GroupedItem(callLog);
            current.setGroupName(callLog.getLabel());
            current.setGroupLabel(getLabelByCallLog(callLog));
            final Contact contact = callLog.getContact();
            if (contact instanceof Contact.Personal) {
                final Contact.Personal personal = (Contact.Personal) contact;
                current.setContactID(personal.getContactId());
                current.setLookupUri(ContactsContract.Contacts.getLookupUri(personal.getContactId(), personal.getLookUpKey()));
            }
            result.add(current);
        }
        return result;
    }

    private boolean isSameGroup(final CallItemModel latest, final CallItemModel next) {
        final String number = latest.getRemoteNumber();
        final boolean sameNumber = ContactUtils.isAnonymousNumber(number)
                ? ContactUtils.isAnonymousNumber(next.getRemoteNumber())
                : TextUtils.equals(number, next.getRemoteNumber()) || ContactUtils.compareNumbers(number, next.getRemoteNumber());
        return sameNumber && isSameDay(latest.getCallStartDate(), next.getCallStartDate());
    }

    private static boolean isSameDay(final Date first, final Date second) {
        final Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(first);
        final Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(second);
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /** The time of day of the call, in the device's 12/24-hour setting. */
    String getTimeToDisplay(final Date callStartDate) {
        return new DateUtils(mContext).getTimeFormat().format(callStartDate);
    }

    /**
     * Shows the day ("Today", "Yesterday", a weekday or a date) above the first row of each day and
     * hides it on the other rows.
     */
    void fillCallLogDateTitle(final CallItem callItem, final TextView dateTitle, final int position, final List<CallItem> callItems) {
        final Date date = callItem.getLatestCallLog().getCallStartDate();
        if (position > 0 && isSameDay(callItems.get(position - 1).getLatestCallLog().getCallStartDate(), date)) {
            dateTitle.setVisibility(View.GONE);
            return;
        }
        dateTitle.setText(new DateUtils(mContext).formatToYesterdayOrOther(date.getTime(), true));
        dateTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the row's phone label (for example the office label of an extension) when it says more
     * than the name; hides it otherwise.
     */
    void fillPhoneType(final CallItem callItem, final TextView phoneType, final String officeLabel) {
        final String label = callItem instanceof GroupedItem ? ((GroupedItem) callItem).getGroupPhoneLabel() : null;
        if (TextUtils.isEmpty(label) || (!label.equals(officeLabel) && label.equals(callItem.getGroupName()))) {
            phoneType.setVisibility(View.GONE);
        } else {
            phoneType.setText(label);
            phoneType.setVisibility(View.VISIBLE);
        }
    }

    /** One icon per call of the row (incoming, outgoing or missed), newest first. */
    void fillCallStates(final CallItem callItem, final ViewGroup iconsHolder) {
        iconsHolder.removeAllViews();
        final List<CallItemModel> calls = new ArrayList<>();
        if (callItem instanceof GroupedItem) {
            calls.addAll(((GroupedItem) callItem).getCallLogs());
        } else {
            calls.add(callItem.getLatestCallLog());
        }
        for (int i = 0; i < calls.size() && i < GroupedItem.MAX_CALL_ICONS_COUNT; i++) {
            final Drawable icon = getCallStateIcon(calls.get(i).getType());
            if (icon != null) {
                final ImageView iconView = new ImageView(mContext);
                iconView.setImageDrawable(icon);
                iconsHolder.addView(iconView);
            }
        }
    }

    private Drawable getCallStateIcon(final String type) {
        if ("incoming".equals(type)) {
            return SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_call_received_white_18dp, R.color.green);
        } else if ("outgoing".equals(type)) {
            return SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_call_made_white_18dp, R.color.green);
        } else if ("missed".equals(type)) {
            return SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_call_received_white_18dp, android.R.color.holo_red_dark);
        }
        return null;
    }

    protected abstract List<? extends CallItemModel> filterCallLogsByType(List<? extends CallItemModel> callItems, String filterType);

    protected abstract int getImageResByCallLog(CallItemModel callItemModel);

    protected abstract String getLabelByCallLog(CallLogItemModel callItemModel);
}
