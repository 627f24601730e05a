/*
 * Builds the row list for a dialog of a contact's numbers, keeping only entries of type 0 or 1 in
 * a private list filled once in the constructor. Each row shows the formatted number plus an
 * action label: type 1 rows get the send-email text, others a call label built from the number's
 * label. Changes to the caller's list after construction are not seen.
 */
package com.dortevik.mobile.ui.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;

import java.util.ArrayList;
import java.util.List;

class FavoriteDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<NumberModel> mNumbers;

    public FavoriteDialogAdapter(Context context, List<NumberModel> numbers) {
        mContext = context;

        mNumbers = new ArrayList<>();

        // Only entries of type 0 and 1 are listed
        for (NumberModel item : numbers) {
            if (item.getType() == 0 || item.getType() == 1) {
                mNumbers.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return mNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return mNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when none is recycled; both text fields are rewritten below,
        // so reused rows show no stale data.
        if (convertView == null) {
            LayoutInflater inflater =  LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.layout_fav_numbers_item, parent, false);
        }

        NumberModel number = mNumbers.get(position);

        TextView phoneNumber = convertView.findViewById(R.id.fav_phone_number);
        TextView phoneType = convertView.findViewById(R.id.fav_phone_type);

        phoneNumber.setText(PhoneNumberFormatter.formatNumber(number.getNumber()));

        // Type 1 entries are shown as e-mail actions
        if (number.getType() == 1) {
            phoneType.setText(mContext.getString(R.string.send_email));
        } else {
            // call_to is used as a format string, with the number's label filling its placeholder.
            phoneType.setText(String.format(mContext.getString(R.string.call_to), number.getLabel()));
        }

        return convertView;
    }
}
