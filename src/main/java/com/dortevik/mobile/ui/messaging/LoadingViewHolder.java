/*
 * View holder for a loading row in a RecyclerView. It looks up the progress bar in the item layout
 * and binds no other data.
 */
package com.dortevik.mobile.ui.messaging;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;

class LoadingViewHolder extends RecyclerView.ViewHolder {
    private MaterialProgressBar mProgressBar;

    LoadingViewHolder(View itemView) {
        super(itemView);
        mProgressBar = itemView.findViewById(R.id.recyclerview_item_progress);
    }
}
