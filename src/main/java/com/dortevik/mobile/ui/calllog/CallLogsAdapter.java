/*
 * A BaseAdapter for the recents list, where each row is a grouped CallItem. A row shows the name,
 * or a fixed anonymous string, plus the time of the latest call, a date title, the phone type,
 * call state icons, and a photo loaded by Picasso, cropped to a circle, with a placeholder. Text
 * and icon choices are delegated to CallLogsHelper. Tapping a row toggles an action strip with
 * call-back and details buttons; the open state lives in the CallItem, so it survives view
 * recycling. Tapping the last row also calls onLastItemClicked, and updateCallLogs replaces the
 * whole list at once.
 */
package com.dortevik.mobile.ui.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CallLogsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This holds the caller's list directly rather than a copy, so it is the list passed to the
     * last updateCallLogs call.
     */
    private List<CallItem> mCallItems;
    private CircleTransform mCircleTransform;
    private CallLogActionListener mListener;
    private CallLogsHelper mCallLogsHelper;

    CallLogsAdapter(final Context context, final CallLogActionListener listener) {
        mContext = context;
        mCallItems = new ArrayList<>();
        mCircleTransform = new CircleTransform();
        mListener = listener;
        mCallLogsHelper = new CallLogsHelper(context);
    }

    /**
     * The reference is swapped and the list view is told to redraw; no merge with the previous
     * items takes place.
     */
    synchronized void updateCallLogs(final List<CallItem> callItems) {
        mCallItems = callItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCallItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCallItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RecentCallViewHolder recentCallViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_call_log_item, parent, false);

            recentCallViewHolder = new RecentCallViewHolder();

            recentCallViewHolder.logDateTitle = convertView.findViewById(R.id.call_log_item_date_title);
            recentCallViewHolder.logName = convertView.findViewById(R.id.call_log_item_name);
            recentCallViewHolder.logTime = convertView.findViewById(R.id.call_log_item_time);
            recentCallViewHolder.logPhoneType = convertView.findViewById(R.id.call_log_item_phone_type);
            recentCallViewHolder.logImage = convertView.findViewById(R.id.call_log_item_image);
            recentCallViewHolder.logIconsHolder = convertView.findViewById(R.id.call_log_item_icons_holder);

            recentCallViewHolder.logActionItemsHolder = convertView.findViewById(R.id.call_log_item_actions_layout);
            recentCallViewHolder.logActionCallBack = convertView.findViewById(R.id.call_log_item_action_call_back);
            recentCallViewHolder.logActionDetails = convertView.findViewById(R.id.call_log_item_action_details);

            convertView.setTag(recentCallViewHolder);
        } else {
            recentCallViewHolder = (RecentCallViewHolder)convertView.getTag();
        }

        final CallItem callItem = mCallItems.get(position);

        if (recentCallViewHolder != null) {
            bindRecentCallViewHolder(recentCallViewHolder, callItem, position, convertView);
        }

        return convertView;
    }

    private void bindRecentCallViewHolder(final RecentCallViewHolder recentCallViewHolder, final CallItem callItem,
                                          final int position, final View convertView) {
        // Visibility is set from the item on every bind because a recycled row may still show
        // another item's open state.
        recentCallViewHolder.logActionItemsHolder.setVisibility(callItem.isActionShowing() ? View.VISIBLE : View.GONE);

        final String groupName = callItem.getGroupName();
        final CallItemModel latestCallItem = callItem.getLatestCallLog();
        final String remoteNumber = latestCallItem.getRemoteNumber();

        // For an anonymous number the group name is replaced by the fixed anonymous string.
        recentCallViewHolder.logName.setText(ContactUtils.isAnonymousNumber(remoteNumber)
                                                     ? mContext.getString(R.string.contact_anonymous)
                                                     : groupName);

        final String timeToShow = mCallLogsHelper.getTimeToDisplay(latestCallItem.getCallStartDate());
        recentCallViewHolder.logTime.setText(timeToShow);
        // The helper gets the position and the whole list as well as the item to fill the date
        // title.
        mCallLogsHelper.fillCallLogDateTitle(callItem, recentCallViewHolder.logDateTitle, position, mCallItems);

        mCallLogsHelper.fillPhoneType(callItem, recentCallViewHolder.logPhoneType, mContext.getString(R.string.contact_office_type));

        mCallLogsHelper.fillCallStates(callItem, recentCallViewHolder.logIconsHolder);

        // An anonymous number has nothing to call back, so the button is hidden. The other branch
        // restores visibility on recycled rows and rebinds the click to this row's number.
        if (ContactUtils.isAnonymousNumber(remoteNumber)) {
            recentCallViewHolder.logActionCallBack.setVisibility(View.GONE);
        }
        else {
            recentCallViewHolder.logActionCallBack.setVisibility(View.VISIBLE);
            recentCallViewHolder.logActionCallBack.setOnClickListener((v) -> mListener.onCallBackClicked(remoteNumber));
        }

        final Picasso picasso = Picasso.get();
        // The lookup URI is loaded into the image, and the helper's placeholder is shown while it
        // loads.
        picasso.load(callItem.getLookupUri())
                .placeholder(mCallLogsHelper.getImageResByCallLog(latestCallItem))
                .transform(mCircleTransform).into(recentCallViewHolder.logImage);

        recentCallViewHolder.logActionDetails.setOnClickListener((v) -> mListener.onDetailsClicked(callItem));

        // The click flips the strip's visibility in place and stores the new state in the item, so
        // no notifyDataSetChanged call is needed for it.
        convertView.setOnClickListener((v) -> {
            final boolean isActionVisible = callItem.isActionShowing();

            recentCallViewHolder.logActionItemsHolder.setVisibility(isActionVisible ? View.GONE : View.VISIBLE);
            callItem.setIsActionShowing(!isActionVisible);

            // The check uses the position captured at bind time; with 10 items only the row at
            // position 9 reports, and it does so on every tap, whether opening or closing.
            if (position == mCallItems.size() - 1) {
                mListener.onLastItemClicked();
            }
        });
    }

    /**
     * Because this always reports not empty, an empty view set on the list would not be shown even
     * with zero items.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * These fields are looked up once per inflated row and reused each time the row is recycled.
     */
    private static class RecentCallViewHolder {
        TextView logDateTitle;
        TextView logName;
        TextView logTime;
        TextView logPhoneType;
        ImageView logImage;
        ViewGroup logIconsHolder;
        ViewGroup logActionItemsHolder;
        TextView logActionCallBack;
        TextView logActionDetails;
    }
}
