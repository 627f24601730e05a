package com.dortevik.mobile.ui.messaging.search;

import android.text.Editable;

/**
 * Gives the suggestions filter the field's text and cursor.
 */
public interface SearchViewListener {
    Editable getEditable();

    int getCursorPosition();
}
