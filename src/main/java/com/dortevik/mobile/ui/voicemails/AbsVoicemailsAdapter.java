/*
 * Shows voicemail rows in a list, backed by the very list passed to the constructor, which clear
 * and updateItems change in place. getView inflates a row layout once per recycled view and caches
 * its child views in a ViewHolder stored as the view's tag. It then fills in name, contact type
 * and date, using bold text for new messages. It reads the parent ListView's checked positions so
 * setImageResources can choose between a check mark, an anonymous icon or the contact photo loaded
 * through Picasso.
 */
package com.dortevik.mobile.ui.voicemails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.utilities.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter populates voicemail list view
 */
abstract class AbsVoicemailsAdapter extends ArrayAdapter<VoicemailModel> {

    /**
     * Row child views looked up once at inflation and reused through the row's tag, so later binds
     * skip findViewById.
     */
    class ViewHolder {
        TextView contactName;
        TextView contactType;
        TextView dateMsgArrived;
        ImageView contactPhoto;
    }

    private final Context mContext;
    /**
     * The same list object the adapter was built with; every count, item lookup and change goes
     * through this reference.
     */
    private final List<VoicemailModel> mVoicemails;
    private final CircleTransform mCircleTransform;

    AbsVoicemailsAdapter(@NonNull Context context, @NonNull List<VoicemailModel> items) {
        super(context, R.layout.layout_voicemail_list_item, items);
        mContext = context;
        mVoicemails = items;
        mCircleTransform = new CircleTransform();
    }

    /**
     * Empties the list without notifying the view, so a following updateItems call turns
     * clear-then-append into one replace with a single refresh.
     */
    @Override
    public void clear() {
        mVoicemails.clear();
    }

    /**
     * Appends to the current items and redraws; on its own it pages data in rather than replacing
     * it.
     */
    void updateItems(List<VoicemailModel> items) {
        mVoicemails.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVoicemails.size();
    }

    public List<VoicemailModel> getVoicemails() {
        return mVoicemails;
    }

    @Override
    public VoicemailModel getItem(int position) {
        return mVoicemails.get(position);
    }

    /**
     * The position is the id, so ids are not stable once items are removed or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.layout_voicemail_list_item, parent,
                        false);
                holder.contactName = convertView.findViewById(R.id.vm_caller_name);
                holder.contactType = convertView.findViewById(R.id.vm_contact_type);
                holder.dateMsgArrived = convertView.findViewById(R.id.vm_date);
                holder.contactPhoto = convertView.findViewById(R.id.vm_contact_photo_img);
                convertView.setTag(holder);
            }
        }

        VoicemailModel voicemailsItem = getItem(position);

        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            if (voicemailsItem.getIsNew()) {
                viewHolder.contactName.setTypeface(null, Typeface.BOLD);
                viewHolder.dateMsgArrived.setTypeface(null, Typeface.BOLD);
                viewHolder.dateMsgArrived.setTextColor(Color.BLACK);
            } else {
                viewHolder.contactName.setTypeface(null, Typeface.NORMAL);
                viewHolder.dateMsgArrived.setTypeface(null, Typeface.NORMAL);
                viewHolder.dateMsgArrived.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey_text));
            }

            viewHolder.contactName.setText(voicemailsItem.getVisibleSenderName());
            viewHolder.contactType.setText(voicemailsItem.getSenderContactType());
            viewHolder.dateMsgArrived.setText(new DateUtils(getContext()).formatToYesterdayOrOther(voicemailsItem.getDate()));

            // The parent must be a ListView, or the cast fails; its checked positions decide which
            // rows draw as selected.
            ListView lv = (ListView) parent;
            List<Integer> selectedItemPositions = getCheckedItemPositions(lv);

            // The anonymous test runs on the name text just shown, and when it matches, that text
            // is replaced with the anonymous string resource.
            String contactName = viewHolder.contactName.getText().toString();
            boolean isAnonymous = ContactUtils.isAnonymousNumber(contactName);
            if (isAnonymous)
                viewHolder.contactName.setText(R.string.contact_anonymous);

            setImageResources(convertView, voicemailsItem, selectedItemPositions.contains(position), isAnonymous);
        }

        return convertView;
    }

    /**
     * Sets background and contact photo depending on checked state and sender
     */
    protected void setImageResources(View convertView, VoicemailModel voicemailsItem, boolean isChecked, boolean isAnonymous) {
        // A checked row shows a check mark, else an anonymous sender shows the anonymous icon,
        // else the contact photo is loaded; the checked state wins over the other two.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A recycled row may still have a photo load pending for an earlier item, and that load
        // would later cover the check mark or anonymous icon.
        Picasso.get().cancelRequest(viewHolder.contactPhoto);
        if (isChecked) {
            convertView.setBackgroundResource(R.color.selected_list_item);
            viewHolder.contactPhoto.setImageResource(R.drawable.grid_check_circle);

        } else if (isAnonymous) {
            convertView.setBackgroundResource(android.R.color.transparent);
            viewHolder.contactPhoto.setImageResource(R.drawable.ic_contacts_anonymous);
        } else {
            convertView.setBackgroundResource(android.R.color.transparent);
            String contactLookupKey = voicemailsItem.getSenderLookupKey();
            // Builds a contact lookup URI from the sender's lookup key; Picasso shows the generic
            // account icon until the photo is loaded, then crops it with the circle transform.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactLookupKey);
            Picasso.get().load(uri)
                    .placeholder(R.drawable.ic_account_circle)
                    .transform(mCircleTransform)
                    .into(viewHolder.contactPhoto);
        }
    }

    /**
     * Collects only positions whose value is true, since the sparse array can also hold unchecked
     * entries; for example {0:true, 3:false, 5:true} gives [0, 5]. When the list has no choice
     * mode the array is null and the result is empty.
     */
    private static List<Integer> getCheckedItemPositions(ListView listView) {
        List<Integer> items = new ArrayList<>();

        SparseBooleanArray checked = listView.getCheckedItemPositions();
        if (checked != null) {
            items = new ArrayList<>();
            for (int i = 0, l = checked.size(); i < l; i++) {
                if (checked.valueAt(i)) {
                    items.add(checked.keyAt(i));
                }
            }
        }
        return items;
    }
}
