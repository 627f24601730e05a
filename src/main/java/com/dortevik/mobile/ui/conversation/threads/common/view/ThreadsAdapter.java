/*
 * RecyclerView adapter for the messaging thread list. View type 0 inflates a thread row with the
 * action listener; other types go to the base adapter. Binding wraps each container in ThreadData,
 * along with whether the selection currently holds it. Before new threads are appended, any
 * incoming thread whose remote-number list equals one on the tail of the current list is dropped.
 * The tail checked is as long as the batch. The selection is keyed by thread id in multi-selection
 * mode. It also answers whether any selected thread is unread, for the mark-as-read action.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.conversation.common.view.AbsListAdapter;
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO;
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreadsAdapter extends AbsListAdapter<ThreadContainerVO> {

    private final ListActionListener mListener;

    public ThreadsAdapter(ListActionListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // View type 0 is the thread row; any other type comes from the base adapter.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.layout_messaging_thread_item, parent,
                    false);
            return new ThreadViewHolder(itemView, parent.getContext(), mListener);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThreadViewHolder) {
            ThreadContainerVO container = mItems.get(position);
            ThreadViewHolder.ThreadData threadData = new ThreadViewHolder.ThreadData(container);
            // The checked state is read fresh from the selection on each bind.
            threadData.setItemChecked(mSelection.isItemChecked(container));
            ((ThreadViewHolder) holder).bindThread(threadData);
        }
    }

    @Override
    public ThreadsSelection getSelection() {
        // A new multi-selection instance is built on each call.
        return new ThreadsSelection(RecyclerViewSelection.Mode.MULTI_SELECTION);
    }

    @Override
    public void addItems(List<ThreadContainerVO> threads) {
        if (threads != null) {
            int newItemsSize = threads.size();
            int oldItemsSize = mItems.size();
            //Check for duplicated threads by remote numbers
            for (Iterator<ThreadContainerVO> inIterator = threads.iterator(); inIterator.hasNext(); ) {
                ThreadContainerVO inThreadContainer = inIterator.next();
                ThreadVO inThread = inThreadContainer.getThread();
                // Copied into an ArrayList so List.equals compares it with the existing numbers
                // element by element, in order.
                ArrayList<String> inThreadRemoteNumbers = new ArrayList<>(inThread.getRemoteNumbers());
                //Start duplicate search from back to front
                int start;
                // Only the last newItemsSize existing items are searched. With 50 old and 20 new,
                // indices 49 down to 30 are checked; with 60 new, all 50 are.
                if (newItemsSize <= oldItemsSize) {
                    start = oldItemsSize - newItemsSize;
                } else {
                    start = 0;
                }
                for (int existingIndex = oldItemsSize - 1; existingIndex >= start; --existingIndex) {
                    List<String> existingRemoteNumbers = mItems.get(existingIndex).getThread().getRemoteNumbers();
                    if (existingRemoteNumbers.equals(inThreadRemoteNumbers)) {
                        // Removes the duplicate from the caller's own list, so the passed-in list
                        // is changed.
                        inIterator.remove();
                        break;
                    }
                }
            }
        }
        // Reached even when threads is null, so the base class receives null in that case.
        super.addItems(threads);
    }

    public boolean isNeedToMaskAsRead() {
        // True only while selecting and at least one selected thread has a positive unread count.
        if (mSelection.isSelectable()) {
            for (ThreadContainerVO container : mSelection.getSelectedItems()) {
                if (container.getThread().getUnreadCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ListActionListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onSwipingLeftCompleted(ThreadContainerVO container);
        void onSwipingRightCompleted(ThreadContainerVO container);
    }
}
