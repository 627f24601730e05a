/*
 * RecyclerView adapter for the message thread list. It builds thread rows for view type 0 and
 * leaves every other view type to the base adapter. Before appending a page it drops incoming
 * threads whose recipients match a thread near the end of the current list. The checked state for
 * each row and the mark-as-read decision both come from the shared selection.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO;
import com.dortevik.mobile.ui.threads.viewmodel.ThreadVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreadsAdapter extends AbsMessagingAdapter<ThreadContainerVO> {
    private ListActionListener mListener;

    public ThreadsAdapter(Context context, LoadingRecyclerViewAdapter.OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView, ListActionListener listener) {
        super(context, onLoadMoreListener, recyclerView);
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = mLayoutInflater.inflate(R.layout.layout_messaging_thread_item, parent, false);
            // Each thread row gets the same listener, which receives its clicks and swipes.
            return new ThreadViewHolder(v, getMContext(), mListener);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThreadViewHolder) {
            ThreadContainerVO item = mItems.get(position);
            ThreadViewHolder.ThreadData itemData = new ThreadViewHolder.ThreadData(item);
            // The checked flag is read from the selection on every bind, so a row that is reused
            // shows the state of its current item.
            itemData.setItemChecked(mSelection.isItemChecked(item));
            ((ThreadViewHolder) holder).bindThread(itemData);
        }
    }

    @Override
    public ThreadsSelection getSelection() {
        // Returns a new multi-selection instance on every call, keyed by thread id.
        return new ThreadsSelection(RecyclerViewSelection.Mode.MULTI_SELECTION);
    }

    @Override
    public void addItems(List<ThreadContainerVO> items) {
        int newItemsSize;
        if (items != null) {
            newItemsSize = items.size();
            int itemsCnt = mItems.size();

            Iterator<ThreadContainerVO> it = items.iterator();
            while (it.hasNext()) {
                ThreadContainerVO item = it.next();
                ThreadVO recipients = item.getThread();
                ArrayList<String> recipientsNumbers = new ArrayList<>(recipients.getRemoteNumbers());
                // Only the tail of the current list, as long as the incoming batch, is scanned:
                // with 50 existing and 20 incoming items, indices 49 down to 30 are checked; if
                // the batch is larger than the list, the whole list is checked.
                int start = (newItemsSize <= itemsCnt) ? itemsCnt - newItemsSize : 0;
                for (int i = itemsCnt - 1; i >= start; i--) {
                    ThreadContainerVO tmp = mItems.get(i);
                    ThreadVO threadRecipients = tmp.getThread();

                    // List equality, so the same numbers in a different order do not count as a
                    // match.
                    if (threadRecipients.getRemoteNumbers().equals(recipientsNumbers)) {
                        // Removes the duplicate from the caller's own list through the iterator,
                        // which changes the list that was passed in.
                        it.remove();
                        break;
                    }
                }
            }
        }
        super.addItems(items);
    }

    /**
     * True only when selection mode is on and at least one selected thread has unread messages.
     */
    public boolean isNeedToMaskAsRead() {
        boolean needToMask = false;

        if (mSelection.isSelectable()) {
            ArrayList<ThreadContainerVO> selectedItems = mSelection.getSelectedItems();
            for (ThreadContainerVO item : selectedItems) {
                ThreadVO thread = item.getThread();
                if (thread.getUnreadCount() > 0) {
                    needToMask = true;
                    break;
                }
            }
        }

        return needToMask;
    }

    public interface ListActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onSwipingRightCompleted(ThreadContainerVO thread);

        void onSwipingLeftCompleted(ThreadContainerVO thread);
    }
}
