package com.dortevik.mobile.ui.messaging.search;

/**
 * What a conversation state sets up on the search field: whether it shows, and whether it offers
 * group selection.
 */
public interface CustomizableSearchView {
    void updateVisibility(boolean isVisible);

    void setContactSelectionUI(boolean isGroupChat);
}
