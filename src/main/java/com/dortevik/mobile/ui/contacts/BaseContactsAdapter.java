/*
 * Contacts adapter that shows the group icon for extension numbers (type 2) and leaves the icon
 * for every other number type to the parent adapter.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Context;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.mobile.R;

import java.util.List;

public class BaseContactsAdapter extends AbsContactsAdapter {

	BaseContactsAdapter(Context context, List<ContactModel> contacts) {
		super(context, contacts);
	}

	@Override
	protected int getImageResByNumber(NumberModel number) {
		int numberType = number.getType();

		// type 2 is an extension number
		if (numberType == 2) {
			return R.drawable.ic_contacts_group;
		}
		return super.getImageResByNumber(number);
	}
}
