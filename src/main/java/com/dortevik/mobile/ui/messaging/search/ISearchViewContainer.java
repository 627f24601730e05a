package com.dortevik.mobile.ui.messaging.search;

import android.os.Bundle;

import com.dortevik.mobile.ui.messaging.search.chip.Chip;

import java.util.List;

/**
 * The recipients field of the conversation screen, with its chips.
 */
public interface ISearchViewContainer extends CustomizableSearchView {
    void addChip(Chip chip);

    void addChips(List<Chip> chips);

    void setMaxContacts(int maxContacts);

    void onResume();

    /**
     * clearAll removes the typed text too; otherwise only the chips go.
     */
    void clear(boolean clearAll);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    int getVisibility();
}
