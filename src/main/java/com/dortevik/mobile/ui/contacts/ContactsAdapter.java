/*
 * Contacts adapter that shows a section letter on the first row of each sort key and serves those
 * sections to a fast scroller through SectionIndexer. Each init rebuilds mSortKeysList, a list of
 * (sort key, first position) pairs in order of first appearance, which can be preceded by a top
 * section that a subclass supplies. The headers and the index both come from this one list, so
 * they group correctly only when rows sharing a key are adjacent.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends BaseContactsAdapter implements SectionIndexer {
	/**
	 * Each key appears once, paired with the first adapter position that has it; the list index is
	 * the section number.
	 */
	private ArrayList<Pair<String, Integer>> mSortKeysList;

	public ContactsAdapter(Context context, List<ContactModel> contacts) {
		super(context, contacts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convView = super.getView(position, convertView, parent);

		ViewHolder holder = (ViewHolder) convView.getTag();
		fillSortKey(holder, position);

		return convView;
	}

	@Override
	protected void init(List<ContactModel> contacts) {
		super.init(contacts);
		updateSortKeys(contacts);
	}

	@Override
	protected int layoutToInflate() {
		return R.layout.layout_contacts_item;
	}


	protected void fillSortKey(ViewHolder holder, int position) {
		ContactModel contact = getItem(position);
		String sortKey = contact.getSortKey();

		// The header shows only on the first row of its key. For keys [A, A, B], positions 0 and 2
		// show A and B, and position 1 is INVISIBLE, so its space stays.
		if (position == findPositionBySortKey(sortKey)) {
			holder.sortKey.setText(sortKey);
			holder.sortKey.setVisibility(View.VISIBLE);
		} else {
			holder.sortKey.setVisibility(View.INVISIBLE);
		}
	}

	protected int findPositionBySortKey(String sortKey) {
		int sortKeysListSize = mSortKeysList.size();
		for (int i = 0; i < sortKeysListSize; i++) {
			Pair<String, Integer> pair = mSortKeysList.get(i);
			if (pair.first.equals(sortKey)) {
				return pair.second;
			}
		}

		// A key that is not in the list maps to position 0.
		return 0;
	}

	private void updateSortKeys(List<ContactModel> contacts) {
		mSortKeysList = new ArrayList<>();
		Pair<String, Integer> topSectionPair = getTopSectionKey();
		if (topSectionPair != null) {
			mSortKeysList.add(topSectionPair);
		}
		Set<String> keyCache = new HashSet<>();

		int size = contacts.size();
		// Subclasses can skip leading rows through getStartIndexForKeys and describe them with
		// their own top section pair.
		for (int i = getStartIndexForKeys(); i < size; i++) {
			ContactModel contact = contacts.get(i);

			String sortKey = contact.getSortKey();
			if (!keyCache.contains(sortKey)) {
				keyCache.add(sortKey);
				mSortKeysList.add(new Pair<>(sortKey, i));
			}
		}
	}

	private int findSectionBySortKey(String sortKey) {
		int sortKeysListSize = mSortKeysList.size();
		for (int i = 0; i < sortKeysListSize; i++) {
			Pair<String, Integer> pair = mSortKeysList.get(i);
			if (pair.first.equals(sortKey)) {
				return i;
			}
		}

		return 0;
	}


	// Section indexer

	@Override
	public Object[] getSections() {
		int size = mSortKeysList.size();

		String[] sections = new String[size];
		for (int i = 0; i < size; i++) {
			Pair<String, Integer> pair = mSortKeysList.get(i);
			sections[i] = pair.first;
		}

		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		int size = mSortKeysList.size();
		if (section >= size) {
			// A section number past the end is clamped to the last section.
			section = size - 1;
		}

		Pair<String, Integer> pair = mSortKeysList.get(section);

		return pair.second;
	}

	@Override
	public int getSectionForPosition(int position) {
		int count = getCount();
		if (position >= count) {
			// A position past the end is clamped to the last row before its key is looked up.
			position = count - 1;
		}

		ContactModel contact = getItem(position);
		String sortKey = contact.getSortKey();

		return findSectionBySortKey(sortKey);
	}

	protected int getStartIndexForKeys() {
		return 0;
	}

	protected Pair<String, Integer> getTopSectionKey() {
		return null;
	}
}
