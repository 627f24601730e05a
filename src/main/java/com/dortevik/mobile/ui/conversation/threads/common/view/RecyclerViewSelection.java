/*
 * Tracks the selected items of a list, keyed by the string that subclasses return from getKey.
 * Membership, toggling and lookups all go through that key, so two items with equal keys count as
 * one. A selectable flag gates the selection, and turning it off empties the selection.
 * Single-selection mode keeps at most one item. Multi-selection toggles items on and off on their
 * own. Replacing the whole selection with a non-empty list switches back to multi-selection.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerViewSelection<T> {

    public enum Mode {
        SINGLE_SELECTION, MULTI_SELECTION
    }

    /**
     * Keyed by getKey, so a later item with the same key replaces the earlier one.
     */
    private Map<String, T> mSelectedItems = new HashMap<>();
    private Mode mMode;
    private boolean mIsSelectable;

    public RecyclerViewSelection() {
        mMode = Mode.MULTI_SELECTION;
    }

    public RecyclerViewSelection(Mode mode) {
        mMode = mode;
    }

    /**
     * Toggles the item. In single mode, checking B while A is checked leaves only B; checking B
     * again leaves nothing.
     */
    public void setItemChecked(T item) {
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

    public void setCheckedItems(List<T> items) {
        // An empty or null list both clears the selection and turns selectable off. A non-empty
        // list turns it on and forces multi-selection mode.
        if (items == null || items.isEmpty()) {
            mSelectedItems.clear();
            setSelectable(false);
        } else {
            mSelectedItems.clear();
            for (T item : items) {
                String key = getKey(item);
                mSelectedItems.put(key, item);
            }
            setSelectable(true);
            mMode = Mode.MULTI_SELECTION;
        }
    }

    public boolean isItemChecked(T data) {
        String key = getKey(data);
        return mSelectedItems.containsKey(key);
    }

    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        // Leaving selectable mode always discards the current selection.
        if(!mIsSelectable) {
            mSelectedItems.clear();
        }
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public int getSelectedItemsSize() {
        return mSelectedItems.size();
    }

    public Set<String> getSelectedItemsKeys() {
        // Returns the map's live key view, so it changes as the selection changes.
        return mSelectedItems.keySet();
    }

    public ArrayList<T> getSelectedItems() {
        // A new list each call, in HashMap iteration order, which does not follow the order of
        // selection.
        return new ArrayList<>(mSelectedItems.values());
    }

    public abstract String getKey(T data);

}
