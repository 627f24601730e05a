/*
 * An ArrayAdapter that fills the call list rows on the details screen. Each row shows the call
 * direction as text and icon, the formatted start time and, except for missed calls, the duration
 * in minutes and seconds. Three tinted icons are built once in the constructor, keyed by the type
 * strings "outgoing", "incoming" and "missed", and getView looks them up with the same strings.
 * Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.dortevik.mobile.ui.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.DateUtils;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Class for set data for ListView in Call Details
 */
public class CallLogDetailAdapter extends ArrayAdapter<CallLogItemModel> {

    /**
     * This holds exactly the three keys put in initCallIcons; looking up any other key yields
     * null.
     */
    private Map <String, Drawable> mCallStateIcons;

    CallLogDetailAdapter(Context context, List<CallLogItemModel> objects) {
        super(context, R.layout.layout_calllog_details_item, objects);

        initCallIcons(context);
    }


    private void initCallIcons(Context context) {
        Drawable incomingIcon = SystemUtils.getColorizedDrawable(context, R.drawable.ic_call_received_white_18dp, R.color.green);
        Drawable outgoingIcon = SystemUtils.getColorizedDrawable(context, R.drawable.ic_call_made_white_18dp, R.color.green);
        // A missed call reuses the received arrow, tinted red instead of green.
        Drawable missedIcon = SystemUtils.getColorizedDrawable(context, R.drawable.ic_call_received_white_18dp, android.R.color.holo_red_dark);

        mCallStateIcons = new HashMap<>();
        mCallStateIcons.put("outgoing", outgoingIcon);
        mCallStateIcons.put("incoming", incomingIcon);
        mCallStateIcons.put("missed", missedIcon);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        CallLogItemModel callLogModel = getItem(position);
        // A row is inflated only when there is no recycled view; otherwise the holder saved in its
        // tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_calllog_details_item,
                    parent, false);

            viewHolder = new ViewHolder();

            viewHolder.callState = convertView.findViewById(R.id.call_state);
            viewHolder.stateIcon = convertView.findViewById(R.id.call_state_icon);
            viewHolder.callDate = convertView.findViewById(R.id.call_date);
            viewHolder.callDuration = convertView.findViewById(R.id.call_duration);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the row exactly as it was recycled.
        if (callLogModel != null) {
            String type = callLogModel.getType();
            // A switch on a null String throws NullPointerException; any type other than the three
            // cases sets no text or icon, so the row keeps whatever it last showed.
            switch (type) {
                case "outgoing":
                    viewHolder.callState.setText(R.string.contact_details_outgoing);
                    viewHolder.stateIcon.setImageDrawable(mCallStateIcons.get("outgoing"));
                    break;
                case "incoming":
                    viewHolder.callState.setText(R.string.contact_details_incoming);
                    viewHolder.stateIcon.setImageDrawable(mCallStateIcons.get("incoming"));
                    break;
                case "missed":
                    viewHolder.callState.setText(R.string.contact_details_missed);
                    viewHolder.stateIcon.setImageDrawable(mCallStateIcons.get("missed"));
                    break;
            }

            // A new DateUtils is made for every row bound.
            DateUtils dateUtils = new DateUtils(getContext());
            String dateStr = dateUtils.getDateContactHistoryFormat().format(callLogModel.getCallStart());

            viewHolder.callDate.setText(dateStr);

            // Both branches set visibility because a recycled row may have been hidden for an
            // earlier missed call.
            if ("missed".equals(callLogModel.getType())) {
                viewHolder.callDuration.setVisibility(View.GONE);
            } else {
                // The duration arrives in milliseconds and integer division drops the fraction:
                // 125400 ms gives 125 s, which shows as 2 minutes and 5 seconds.
                long callDuration = callLogModel.getCallDuration() / 1000;
                long minutes = callDuration / 60;
                long seconds = callDuration % 60;

                String detailsText = String.format(getContext().getString(R.string.contact_details_duration), minutes, seconds);

                viewHolder.callDuration.setText(detailsText);
                viewHolder.callDuration.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView callState;
        ImageView stateIcon;
        TextView callDate;
        TextView callDuration;
    }
}
