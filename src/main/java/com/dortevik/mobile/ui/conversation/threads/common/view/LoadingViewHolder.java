/*
 * Plain RecyclerView holder for a loading row, with no binding logic.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class LoadingViewHolder extends RecyclerView.ViewHolder {

    LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
