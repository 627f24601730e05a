/*
 * Tracks which list items are selected, storing them in a map keyed by the subclass's getKey, so
 * items with equal keys count as one. setItemChecked toggles an item, and in single mode it
 * replaces any earlier choice. Disabling selection clears everything.
 */
package com.dortevik.mobile.ui.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class RecyclerViewSelection<T> {

    private Map<String, T> mSelectedItems = new HashMap<>();

    private Mode mMode;
    private boolean mIsSelectable;

    RecyclerViewSelection() {
        mMode = Mode.MULTI_SELECTION;
    }

    RecyclerViewSelection(Mode mode) {
        mMode = mode;
    }

    /**
     * In multi mode, checking A then B gives {A,B}, and checking A again leaves {B}. In single
     * mode, A then B leaves {B}, and checking B again empties it. Null items are ignored, and the
     * selectable flag is not consulted.
     */
    void setItemChecked(T item) {
        if (item == null) {
            return;
        }

        String key = getKey(item);
        if (Mode.MULTI_SELECTION.equals(mMode)) {
            if (!isItemChecked(item)) {
                mSelectedItems.put(key, item);
            } else {
                mSelectedItems.remove(key);
            }
        } else {
            if (!isItemChecked(item)) {
                mSelectedItems.clear();
                mSelectedItems.put(key, item);
            } else {
                mSelectedItems.clear();
            }
        }

    }

    boolean isItemChecked(T item) {
        String key = getKey(item);
        return mSelectedItems.containsKey(key);
    }

    void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        if (!mIsSelectable) {
            // if selection is disabled remove selected items
            mSelectedItems.clear();
        }
    }

    boolean isSelectable() {
        return mIsSelectable;
    }

    int getSelectedItemsSize() {
        return mSelectedItems.size();
    }

    Set<String> getSelectedItemsKeys() {
        return mSelectedItems.keySet();
    }

    ArrayList<T> getSelectedItems() {
        return new ArrayList<>(mSelectedItems.values());
    }

    abstract String getKey(T item);

    enum Mode {
        SINGLE_SELECTION, MULTI_SELECTION
    }
}
