/*
 * Base list adapter in which a null entry stands for a loading row: showProgressView appends one
 * and hideProgressView removes the last one. The adapter attaches to one RecyclerView at a time,
 * with a scroll listener that asks for more data when scrolling stops with the last row fully
 * visible. For display the list is read in reverse, so getFirstItem takes the end and getLastItem
 * takes position 0.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

abstract class LoadingRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	interface OnLoadMoreListener {
		void onLoadMore();
	}

	static final int VIEW_TYPE_ITEM = 0;
	static final int VIEW_TYPE_LOADING = 1;

	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<T> mItems;

	private final OnLoadMoreListener mOnLoadMoreListener;
	private RecyclerView mParent = null;

	private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			if (mOnLoadMoreListener == null)
				return;

			// Assumes a LinearLayoutManager; any other manager type fails this cast.
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			if (layoutManager == null) {
				return;
			}

			int totalItemCount = layoutManager.getItemCount();
			int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
			if (totalItemCount == 0) {
				return;
			}
			// Fires only when scrolling settles with the final row completely visible; with 20
			// rows, row 19 must be fully shown and the state idle.
			if (lastVisibleItem == totalItemCount - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
				mOnLoadMoreListener.onLoadMore();
			}
		}
	};

	LoadingRecyclerViewAdapter(Context context, OnLoadMoreListener onLoadMoreListener) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mItems = new ArrayList<>();
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public final void attachToParentView(RecyclerView parent) {
		// Re-attaching the same view does nothing. A different view detaches the old one first, so
		// only one list gets load-more calls, and null just detaches.
		if (parent == mParent)
			return;

		if (mParent != null) {
			mParent.removeOnScrollListener(mOnScrollListener);
			mParent.setAdapter(null);
		}

		mParent = parent;

		if (mParent != null) {
			mParent.addOnScrollListener(mOnScrollListener);
			mParent.setAdapter(this);
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The base version inflates the loading row for every view type; real item rows need an
		// override.
		View v = mLayoutInflater.inflate(R.layout.layout_loading_item, parent, false);
		return new LoadingViewHolder(v);
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Count without a trailing loading row: with 5 entries whose last is null it returns 4, while
	 * a lone null entry has no valid penultimate position and still counts as 1.
	 */
	int getOnlyItemsCount() {
		int size = getItemCount();
		if (size == 0) {
			return size;
		}
		int lastPosition = size - 1;
		if (getItemViewType(lastPosition) != VIEW_TYPE_LOADING) {
			return size;
		}
		int penultimatePosition = lastPosition - 1;
		return isPositionValid(penultimatePosition) ? lastPosition : size;
	}

	void updateItems(List<T> items) {
		if (items != null && !items.isEmpty()) {
			mItems.clear();
			mItems.addAll(items);
		} else {
			mItems.clear();
		}
		notifyDataSetChanged();
	}

	void addItem(T newItem) {
		mItems.add(newItem);
		notifyItemInserted(mItems.size() - 1);
	}

	void addItems(List<T> items) {
		if (items != null && !items.isEmpty()) {
			int curSize = mItems.size();
			mItems.addAll(items);

			int lastPosition = curSize - 1;
			// With 3 old items and 2 new ones, row 2 is rebound and rows 3 to 4 are reported as
			// inserted.
			if (isPositionValid(lastPosition)) {
				notifyItemChanged(lastPosition);
			}
			notifyItemRangeInserted(curSize, items.size());
		}
	}

	void addNew(T item) {
		mItems.add(0, item);
		notifyDataSetChanged();
	}

	void addNew(Iterable<T> items) {
		// Each item goes to the front in turn, so the order is reversed: adding A then B leaves B
		// at position 0.
		for (T item : items) {
			mItems.add(0, item);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int index) {
		if (this.isPositionValid(index)) {
			mItems.remove(index);
			notifyItemRemoved(index);
		}
	}

	public T getItem(int position) {
		return isPositionValid(position)
				? mItems.get(position)
				: null;
	}

	/**
	 * Returns item which will be displayed first in RecyclerView.
	 *
	 * @return item which will be displayed first or null.
	 */
	T getFirstItem() {
		final int itemsSize = getOnlyItemsCount();
		return itemsSize == 0
				? null
				: getItem(itemsSize - 1);
	}

	/**
	 * Returns item which will be displayed last in RecyclerView.
	 *
	 * @return item which will be displayed last or null.
	 */
	T getLastItem() {
		return getOnlyItemsCount() == 0
				? null
				: getItem(0);
	}

	/**
	 * Display progress bar as the last item in RecyclerView.
	 */
	void showProgressView() {
		addItem(null);
	}

	/**
	 * Hide progress item from end of list.
	 */
	void hideProgressView() {
		// Walks backward from the end and removes only the last null entry, reporting its index.
		ListIterator<T> li = mItems.listIterator(mItems.size());

		while (li.hasPrevious()) {
			int index = li.previousIndex();
			T previous = li.previous();
			if (previous == null) {
				li.remove();
				notifyItemRemoved(index);
				return;
			}
		}
	}

	boolean isPositionValid(int position) {
		return position >= 0 && position < mItems.size();
	}
}
