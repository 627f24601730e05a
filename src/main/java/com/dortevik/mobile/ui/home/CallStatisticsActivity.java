/*
 * Shows the current call session's statistics in one full-screen, selectable text view that is
 * built in code. If the call manager returns no statistics, it shows a localized empty message
 * instead.
 */
package com.dortevik.mobile.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;

public class CallStatisticsActivity extends BaseActivity {

    private TextView mRTPStatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mRTPStatView = new TextView(this);
        mRTPStatView.setLayoutParams(params);
        // The text view is the whole content view, and selectable text lets the user copy the
        // statistics.
        mRTPStatView.setTextIsSelectable(true);

        setContentView(mRTPStatView);

        // Statistics are read once, at creation, and are not refreshed while the screen stays
        // open.
        printStatisticsData();
    }

    private void printStatisticsData() {

        ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager(
                "call");

        String emptyMessage = getString(R.string.rtp_statistics_msg_empty);
        String rtpStatMessage = callManager.getSessionStatistics();
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either case
        // shows the empty message.
        String res = !TextUtils.isEmpty(rtpStatMessage) ? rtpStatMessage : emptyMessage;

        mRTPStatView.setText(res);
    }
}
