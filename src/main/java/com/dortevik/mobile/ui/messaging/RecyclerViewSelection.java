/*
 * Keeps the checked items of a list in a map keyed by the string that subclasses return from
 * getKey, so two items with the same key count as one. In multi-selection mode a tap toggles one
 * item; in single-selection mode a tap replaces the selection. Turning selectability off clears
 * every checked item.
 */
package com.dortevik.mobile.ui.messaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerViewSelection<T> {
    private Mode mMode = Mode.MULTI_SELECTION;
    private Map<String, T> mSelectedItems = new HashMap<>();
    private boolean mIsSelectable;

    public RecyclerViewSelection() {}

    public RecyclerViewSelection(Mode mode) {
        mMode = mode;
    }

    /**
     * Multi mode adds or removes only this key; single mode clears first, so checking B while A is
     * checked leaves only B, and checking B again leaves nothing.
     */
    void setItemChecked(T item) {
        if (item == null) {
            return;
        }

        String key = getKey(item);

        if (Mode.MULTI_SELECTION.equals(mMode)) {
            if (!isItemChecked(item))  {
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

    /**
     * Replaces the whole selection and always switches to multi-selection mode; if two items share
     * a key, the later one wins; a null or empty list clears the selection and turns selecting
     * off.
     */
    void setCheckedItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            mSelectedItems.clear();

            setSelectable(false);
            return;
        }

        mSelectedItems.clear();

        for (T item : items) {
            String key = getKey(item);
            mSelectedItems.put(key, item);
        }

        setSelectable(true);

        mMode = Mode.MULTI_SELECTION;
    }

    public boolean isItemChecked(T item) {
        String key = getKey(item);
        return mSelectedItems.containsKey(key);
    }

    void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;

        if (!isSelectable) {
            mSelectedItems.clear();
        }
    }

    boolean isSelectable(){
        return mIsSelectable;
    }

    int getSelectedItemsSize() {
        return mSelectedItems.size();
    }

    Set<String> getSelectedItemsKeys() {
        // Returns the map's own key set view, so it changes as the selection changes.
        return mSelectedItems.keySet();
    }

    /**
     * Copies into a new list; the order follows HashMap iteration, not the order in which items
     * were checked.
     */
    ArrayList<T> getSelectedItems() {
        Collection<T> collection = mSelectedItems.values();
        return new ArrayList<>(collection);
    }


    public abstract String getKey(T item);

    public enum Mode {SINGLE_SELECTION, MULTI_SELECTION}
}
