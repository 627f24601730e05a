/*
 * Backs a contacts list. Each ContactModel's name and circular photo are bound into a recycled
 * row, and selected contacts draw as a highlighted row with a check icon. Selection is stored by
 * model in mSelectedContacts, but rows match it by lookup key. Subclasses can change the row
 * layout, the view holder and the placeholder icon.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbsContactsAdapter extends BaseAdapter {

	protected final Context mContext;
	private final CircleTransform mCircleTransform;
	/**
	 * Holds the selected models; getSelectedContacts hands out this live set, not a copy.
	 */
	private HashSet<ContactModel> mSelectedContacts = new HashSet<>();

	private List<ContactModel> mContacts;

	AbsContactsAdapter(Context context, List<ContactModel> contacts) {
		mContext = context;
		mCircleTransform = new CircleTransform();
		init(contacts);
	}

	protected void init(List<ContactModel> contacts) {
		mContacts = contacts;
	}

	public void setData(List<ContactModel> contactModels) {
		init(contactModels);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mContacts != null ? mContacts.size() : 0;
	}

	@Override
	public ContactModel getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mContacts.get(position).getContactId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row and its holder are inflated only when no view is passed in to reuse; otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutToInflate(), parent, false);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ContactModel model = getItem(position);
		viewHolder.name.setText(model.getName());

		if (isItemSelected(getItem(position))) {
			convertView.setBackgroundResource(R.color.selected_list_item);
			// Cancels any pending photo load for this reused ImageView so that it cannot overwrite
			// the check icon.
			Picasso.get().cancelRequest(viewHolder.image);
			viewHolder.image.setImageResource(R.drawable.grid_check_circle);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);

			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, model.getLookupKey());

			int placeholder = R.drawable.ic_account_circle;
			ArrayList<NumberModel> numbers = model.getNumbers();
			if(numbers != null && !numbers.isEmpty()) {
				placeholder = getImageResByNumber(numbers.get(0));
			}

			Picasso.get().load(uri).placeholder(placeholder).transform(mCircleTransform).into(viewHolder.image);
		}
		return convertView;
	}

	protected int getImageResByNumber(NumberModel model) {
		return R.drawable.ic_account_circle;
	}

	protected ViewHolder getViewHolder(View view) {
		return new ViewHolder(view);
	}

	protected boolean isItemSelected(ContactModel itemModel) {
		// matches by lookup key and swaps in the current instance of the contact
		for (ContactModel model : mSelectedContacts) {
			if (itemModel.getLookupKey().equals(model.getLookupKey())) {
				// Returning right after the swap leaves the loop before its iterator runs again,
				// so changing the set here does not throw a ConcurrentModificationException.
				mSelectedContacts.remove(model);
				mSelectedContacts.add(itemModel);
				return true;
			}
		}
		return false;
	}

	public void addSelectedContacts(int position) {
		mSelectedContacts.add(getItem(position));
	}

	public void removeSelectedContacts(int position) {
		mSelectedContacts.remove(getItem(position));
	}

	public void removeAllSelectedContacts() {
		mSelectedContacts.clear();
	}

	public HashSet<ContactModel> getSelectedContacts() {
		return mSelectedContacts;
	}

	public boolean contactIsChecked(int pos) {
		return mSelectedContacts.contains(getItem(pos));
	}

	public boolean currentContactsAreSelected() {
		// An empty list counts as all selected.
		for (int i = 0, count = mContacts.size(); i < count; i++) {
			if (!mSelectedContacts.contains(mContacts.get(i))) {
				return false;
			}
		}
		return true;
	}

	protected int layoutToInflate() {
		return R.layout.layout_base_contacts_item;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView sortKey;
		public TextView number;
		public ImageView image;

		/**
		 * Fields whose ids are missing from a subclass layout stay null.
		 */
		public ViewHolder(View view) {
			name = view.findViewById(R.id.contact_name);
			sortKey = view.findViewById(R.id.contact_sort_key);
			number = view.findViewById(R.id.contact_number);
			image = view.findViewById(R.id.contact_icon);
		}
	}
}
