/*
 * Contacts adapter whose rows use the with-numbers layout and show each contact's first number,
 * formatted by PhoneNumberFormatter, or empty text when the contact has no numbers.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsWithNumbersAdapter extends BaseContactsAdapter {

	public ContactsWithNumbersAdapter(Context context, List<ContactModel> contacts) {
		super(context, contacts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convView = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) convView.getTag();

		ContactModel contact = getItem(position);
		// getNumbers must return a list, since isEmpty is called on it without a null check.
		ArrayList<NumberModel> numbers = contact.getNumbers();

		// Only the first number is shown, formatted for display; no number clears the row's number.
		if (!numbers.isEmpty()) {
			NumberModel number = numbers.get(0);
			holder.number.setText(PhoneNumberFormatter.formatNumber(number.getNumber()));
		} else {
			holder.number.setText("");
		}

		return convView;
	}

	@Override
	protected int layoutToInflate() {
		return R.layout.layout_contacts_with_numbers_item;
	}
}
