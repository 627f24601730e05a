package com.dortevik.mobile.ui.messaging.search.chip;

/**
 * Told when the user removes the chip from its popup.
 */
public interface IChipPopupListener {
    void onRemoved();
}
