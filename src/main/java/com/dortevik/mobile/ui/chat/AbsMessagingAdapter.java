/*
 * Adds multi-selection to the loading list adapter. A subclass supplies the selection object that
 * tracks checked items by key, and clicks and long clicks are reported to a listener by position.
 * Selection mode turns itself off once the last checked item is unchecked.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;

import com.dortevik.mobile.ui.common.contacts.ImageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

abstract class AbsMessagingAdapter<T> extends LoadingRecyclerViewAdapter<T> {
	private static final String LOG_TAG = AbsMessagingAdapter.class.getSimpleName() + ": ";

	interface ListActionListener {
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

	ImageHelper mImageHelper;
	RecyclerViewSelection<T> mSelection;
	ListActionListener mListener;

	AbsMessagingAdapter(Context context, OnLoadMoreListener onLoadMoreListener, ListActionListener listener) {
		super(context, onLoadMoreListener);

		// getSelection runs from this constructor before subclass field initializers, so it must
		// not rely on subclass constructor state; a null result aborts construction.
		mSelection = getSelection();
		if (mSelection == null) {
			throw new IllegalStateException(LOG_TAG + "Selection cannot be null.");
		}

		mImageHelper = new ImageHelper(context);
		mListener = listener;
	}

	/**
	 * Returns selection for current adapter.
	 */
	abstract RecyclerViewSelection<T> getSelection();

	/**
	 * Changes item checked state to opposite.
	 */
	void changeItemState(T obj) {
		mSelection.setItemChecked(obj);
		if (mSelection.getSelectedItemsSize() == 0) {
			mSelection.setSelectable(false);
		}
		notifyDataSetChanged();
	}

	void setSelectable(boolean value) {
		mSelection.setSelectable(value);
		notifyDataSetChanged();
	}

	boolean isSelectable() {
		return mSelection.isSelectable();
	}

	int getSelectedItemsSize() {
		return mSelection.getSelectedItemsSize();
	}

	void removeSelectedItems() {
		Set<String> ids = mSelection.getSelectedItemsKeys();

		Iterator<T> iter = mItems.iterator();
		while (iter.hasNext()) {
			T obj = iter.next();
			// Drops every item whose key is among the selected keys; the selection itself is left
			// unchanged.
			if (ids.contains(mSelection.getKey(obj))) {
				iter.remove();
			}
		}
		notifyDataSetChanged();
	}

	ArrayList<T> getSelectedItems() {
		return mSelection.getSelectedItems();
	}
}
