/*
 * Adds the recipients field's other events to contact picking: chips removed, the add-people
 * button pressed, and a chip's popup about to show.
 */
package com.dortevik.mobile.ui.messaging;

import com.dortevik.mobile.ui.messaging.search.chip.Chip;
import com.dortevik.mobile.ui.messaging.search.chip.ChipPopup;

import java.util.List;

/**
 * Events from the recipients field to its host.
 */
public interface SearchViewContainerListener extends ContactSelectListener {
    void onChipsRemoved(List<Chip> chips);

    void onAddPeopleButtonClick();

    void onShowPopup(Chip chip, ChipPopup chipPopup);
}
