/*
 * Shows favorites first and then the remaining contacts, in one flat list, with mFavoritesCount
 * marking where the favorites end. Every position below that count is treated as a favorite.
 * Favorite rows show no number or phone type, and only position 0 carries the favorites header.
 * Each other row shows its sort key only when it starts its sort-key group. updateItems sets the
 * count and the data. getView, fillSortKey, getStartIndexForKeys and getTopSectionKey all read the
 * count, so the header, the numbers and the section indexing follow the same boundary.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.contacts.AbsContactsAdapter;
import com.dortevik.mobile.ui.contacts.ContactsAdapter;

import java.util.ArrayList;
import java.util.List;

class ContactPickerAdapter extends ContactsAdapter {
    /**
     * Number of leading favorites in the list. Positions 0 to mFavoritesCount - 1 are favorites.
     */
    private int mFavoritesCount;

    ContactPickerAdapter(Context context, List<ContactModel> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ContactViewHolder holder = (ContactViewHolder) view.getTag();

        ContactModel contact = getItem(position);
        ArrayList<NumberModel> contactNumbers = contact.getNumbers();
        // Favorites skip the number and type block below, so both views end up hidden.
        boolean isFavorite = position < mFavoritesCount;

        String contactNumber = null;
        String numberType = null;
        // A contact with three numbers shows its first number plus the postfix formatted with 2,
        // and the type reads the multiple-numbers label. A contact with one number shows that
        // number and its own label.
        if (!CollectionUtils.isNullOrEmpty(contactNumbers) && !isFavorite) {
            NumberModel number = contactNumbers.get(0);
            if (contactNumbers.size() > 1) {
                String numbersPostfix = mContext.getString(R.string.new_conversation_multiple_numbers_postfix_format,
                        contactNumbers.size() - 1);
                contactNumber = number.getNumber() + numbersPostfix;
                numberType = mContext.getString(R.string.new_conversation_contact_phone_type_multiple);
            } else {
                contactNumber = number.getNumber();
                numberType = number.getLabel();
            }
        }
        // A view is shown only when it has text, so a recycled row never keeps an old number or
        // type.
        if (!TextUtils.isEmpty(numberType)) {
            holder.phoneType.setText(numberType);
            holder.phoneType.setVisibility(View.VISIBLE);
        } else {
            holder.phoneType.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contactNumber)) {
            holder.number.setText(contactNumber);
            holder.number.setVisibility(View.VISIBLE);
        } else {
            holder.number.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected void fillSortKey(ViewHolder holder, int position) {
        ContactModel contact = getItem(position);
        boolean isFavorite = position < mFavoritesCount;
        // findPositionBySortKey gives the first position with this key. Matching it means this row
        // starts the group. For example, if the first "B" contact sits at position 7, only row 7
        // shows "B".
        int startPosition = findPositionBySortKey(contact.getSortKey());
        boolean isFirstInCategory = !isFavorite && startPosition == position;
        String sortKey = null;
        // Only position 0 gets the favorites header, and only if it is a favorite. Later favorites
        // show no header.
        if (isFavorite && position == 0) {
            sortKey = mContext.getString(R.string.new_conversation_category_favorites);
        } else if (isFirstInCategory) {
            sortKey = contact.getSortKey();
        }
        if (!TextUtils.isEmpty(sortKey)) {
            holder.sortKey.setText(sortKey);
            holder.sortKey.setVisibility(View.VISIBLE);
        } else {
            holder.sortKey.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewHolder getViewHolder(View rootView) {
        return new ContactViewHolder(rootView);
    }

    /**
     * Tells the base adapter that keyed contacts start after the favorites block.
     */
    @Override
    protected int getStartIndexForKeys() {
        return mFavoritesCount;
    }

    @Override
    protected int layoutToInflate() {
        return R.layout.layout_messaging_contact_item;
    }

    /**
     * No contact is shown as selected in this picker.
     */
    @Override
    protected boolean isItemSelected(ContactModel item) {
        return false;
    }

    /**
     * Returns a favorites section key pointing at position 0, or null when there are no favorites.
     */
    @Override
    protected Pair<String, Integer> getTopSectionKey() {
        Pair<String, Integer> keyPair = null;
        if (mFavoritesCount > 0) {
            String key = mContext.getString(R.string.new_conversation_favorites_section_key);
            keyPair = new Pair<>(key, 0);
        }
        return keyPair;
    }

    /**
     * Favorites go first, so their count doubles as the index where ordinary contacts begin.
     */
    void updateItems(ArrayList<ContactModel> favorites, ArrayList<ContactModel> contacts) {
        List<ContactModel> items = new ArrayList<>();
        // If either list is null, the adapter is given an empty list and mFavoritesCount keeps its
        // previous value.
        if (favorites != null && contacts != null) {
            mFavoritesCount = favorites.size();
            items.addAll(favorites);
            items.addAll(contacts);
        }
        setData(items);
    }

    /**
     * Adds the phone-type label to the base holder's views.
     */
    private static class ContactViewHolder extends AbsContactsAdapter.ViewHolder {
        public TextView phoneType;

        ContactViewHolder(View rootView) {
            super(rootView);
            phoneType = (TextView) rootView.findViewById(R.id.phone_type);
        }
    }
}
