/*
 * Backs a country picker, drawing each country with one row layout for the closed view and another
 * for the open dropdown. getView and getDropDownView each inflate their own layout and tag it,
 * then share getItemView to fill in the localized name, the flag found from the dialplan and a
 * selector mark. setSelection and setData change the state the rows are drawn from and redraw the
 * list.
 */
package com.dortevik.mobile.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dortevik.android.asl.models.CountryModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.LocalizationUtils;

import java.util.ArrayList;

class CountryAdapter extends BaseAdapter {

    /**
     * Tags that tell the two row layouts apart, so a recycled view is only reused for the same
     * kind of row.
     */
    private static final String DROPDOWN = "dropdown";
    private static final String NON_DROPDOWN = "non_dropdown";
    private static final int INVALIDE_ID = -1;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<CountryModel> mCountries;
    /**
     * -1 means nothing is selected; positions start at 0, so no row shows the selector.
     */
    private int mSelectedIndex = -1;
    private int mSelectedItemColor;

    CountryAdapter(Context context, @NonNull ArrayList<CountryModel> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mCountries = data;
        mSelectedItemColor = ContextCompat.getColor(context, R.color.selected_menu_btn_color);
    }

    /**
     * Stores the given list as is, without copying, and keeps mSelectedIndex, so the same index
     * may now point at another country.
     */
    public void setData(@NonNull ArrayList<CountryModel> data) {
        mCountries = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCountries.size();
    }

    @Override
    public CountryModel getItem(int position) {
        return mCountries.get(position);
    }

    /**
     * Method to change selected item position.
     *
     * @param position position to set.
     */
    public void setSelection(int position) {
        mSelectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Method to get currently selected position.
     *
     * @return position.
     */
    public int getSelection() {
        return mSelectedIndex;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is DROPDOWN; a view from the other layout
        // would lack the dropdown row's look, so a new one is inflated.
        if (convertView == null || !convertView.getTag().toString().equals(DROPDOWN)) {
            convertView = mLayoutInflater.inflate(R.layout.layout_login_country_dropdown_item, parent, false);
            convertView.setTag(DROPDOWN);
        }
        return getItemView(position, convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().toString().equals(NON_DROPDOWN)) {
            convertView = mLayoutInflater.inflate(R.layout.layout_login_country_non_dropdown_item, parent, false);
            convertView.setTag(NON_DROPDOWN);
        }
        return getItemView(position, convertView);
    }

    private View getItemView(int position, View convertView) {
        // Get country data and fill Views
        CountryModel countryModel = mCountries.get(position);
        final TextView txtTitle = convertView.findViewById(R.id.country_name);
        txtTitle.setText(LocalizationUtils.getLocalizedCountryName(convertView.getContext(), countryModel));

        final ImageView flagImage = convertView.findViewById(R.id.flag_image);
        // The flag is drawn as the view's background, not its image source.
        flagImage.setBackgroundResource(getFlagResId(position));
        final ImageView selector = convertView.findViewById(R.id.selector);
        // The selector shows only on the selected row; with mSelectedIndex 2, row 2 shows it and
        // every other row hides it.
        selector.setVisibility((position != INVALIDE_ID && position == mSelectedIndex) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    int getFlagResId(int position) {
        // Look up the flag by the country's dialplan
        CountryModel countryModel = mCountries.get(position);
        final String dialplan = countryModel.getDialplan();
        return LocalizationUtils.getFlagResId(dialplan);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setData replaces the list.
        return position;
    }
}
