/*
 * Extends the contact details screen for call log entries. It remembers the remote number of the
 * first call log from the intent data and closes itself when the shown contact no longer owns that
 * number. It replaces the list adapter with a CallLogDetailAdapter over the call logs, adds a bold
 * call-list title at the bottom of the header, and reports recent-details analytics.
 */
package com.dortevik.mobile.ui.calllog;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.contacts.ContactDetailsActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked"})
public abstract class BaseCallLogDetailsActivity extends ContactDetailsActivity {
    // This stays null when mCallLogs is null or empty, and then updateContactInfo never finishes
    // the screen.
    protected String mNumber;

    @Override
    protected void initDataFromIntent() {
        super.initDataFromIntent();

        if (!CollectionUtils.isNullOrEmpty(mCallLogs)) {
            // The first entry's remote number stands for the whole screen in the contact check.
            mNumber = mCallLogs.get(0).getRemoteNumber();
        }
    }

    @Override
    protected void updateContactInfo() {
        // finish() does not end this method, so the adapter is still rebuilt and the parent update
        // still runs.
        if (mNumber != null && isContactChanged()) {
            finish();
        }

        // This is rebuilt from mCallLogs on every update and assigned before super runs, so any
        // use of mAdapter inside the parent's update sees this adapter.
        mAdapter = new CallLogDetailAdapter (this, mCallLogs);

        super.updateContactInfo();
    }

    // True when there is no contact, or when none of its numbers matches mNumber. A contact
    // without numbers counts as changed only if mNumber is not empty.
    private boolean isContactChanged() {
        if (mContact == null) {
            return true;
        }

        List<NumberModel> contactNumbersList = mContact.getNumbers();
        if (CollectionUtils.isNullOrEmpty(contactNumbersList)) {
            return !TextUtils.isEmpty(mNumber);
        }

        for (NumberModel model : contactNumbersList) {
            // The first stored number that compares equal to mNumber ends the search as "not
            // changed".
            if (ContactUtils.compareNumbers(model.getNumber(), mNumber)) {
                return false;
            }
        }

        return true;
    }


    @Override
    protected void trackAnalyticsScreen() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_RECENT_DETAILS);
    }

    @Override
    protected void trackAnalyticsOutgoingCallEvent() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIEvent(
                CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_RECENTS_LOG_DETAIL);
    }

    @Override
    protected ViewGroup createHeader (ArrayList<NumberModel> contactNumbersList) {

        // The title goes after the parent's header views, so it sits last in the header.
        ViewGroup root = super.createHeader(contactNumbersList);

        root.addView(createCallListTitle());

        return root;
    }


    private View createCallListTitle () {
        TextView callLogTitleTextView = new TextView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        callLogTitleTextView.setLayoutParams(params);

        int spaceSize = getResources().getDimensionPixelSize(R.dimen.details_contact_margin);
        // The margins are left space, top twice the space, right 0 and bottom space; with a 16px
        // dimension that is 16, 32, 0, 16. The same params object was already set on the view, so
        // changing it here still applies.
        params.setMargins(spaceSize,spaceSize * 2, 0, spaceSize);
        callLogTitleTextView.setTypeface(null, Typeface.BOLD);

        callLogTitleTextView.setText(R.string.contact_details_call_list);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted to pixels;
        // the default sp unit would scale the value a second time.
        callLogTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.details_contact_item_text_size));

        return callLogTitleTextView;
    }


}
