package com.dortevik.mobile.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Implemented by a screen that holds the pull-to-refresh layout for the content it hosts.
 */
public interface SwipeHolder {

    void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener);

    void setRefreshing(boolean refreshing);

    boolean isRefreshing();
}
