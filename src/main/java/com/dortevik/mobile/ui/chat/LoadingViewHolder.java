package com.dortevik.mobile.ui.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;

/**
 * Custom ViewHolder for loading progress bar to be used in LoadingRecyclerViewAdapter.
 */
class LoadingViewHolder extends RecyclerView.ViewHolder {

	private MaterialProgressBar mProgressBar;

	/**
	 * The layout must contain recyclerview_item_progress; this holder keeps the loading row's
	 * progress bar.
	 */
	LoadingViewHolder(View itemView) {
		super(itemView);
		mProgressBar = itemView.findViewById(R.id.recyclerview_item_progress);
	}
}
