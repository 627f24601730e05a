/*
 * Keeps one floating action button in step with the current screen. prepareFab restyles the button
 * for a type and remembers that type. The button's single click handler sends each click to the
 * listener registered for the remembered type. Listeners sit in a map keyed by type, so
 * registering again for a type replaces the earlier listener.
 */
package com.dortevik.mobile.ui.fab;

import android.content.Context;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public class FabController implements IFabController {

    private FloatingActionButton mFab;
    private FabStyliser mFabStyliser;

    private HashMap<FabType, IFabClickListener> mListeners = new HashMap<>();
    /**
     * Null until prepareFab or hideFab runs, so an earlier click looks up a null key.
     */
    private FabType mCurrFabType;

    public FabController(FloatingActionButton fab, Context context) {
        mFabStyliser = new FabStyliser(context);
        mFab = fab;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyListener(mCurrFabType);
            }
        });
    }

    @Override
    public void prepareFab(FabType fabType) {
        // A repeated type is skipped, so the button is not restyled, which would hide and re-show
        // it.
        if (mCurrFabType == fabType)
            return;

        mCurrFabType = fabType;

        mFabStyliser.stylize(mFab, fabType);
    }

    @Override
    public void hideFab() {
        // NONE makes the next prepareFab with a real type restyle and show the button again.
        mCurrFabType = FabType.NONE;

        mFab.hide();
    }

    private void notifyListener(FabType fabType) {
        final IFabClickListener listener = mListeners.get(fabType);

        if (listener != null) {
            listener.fabClick();
        }
    }

    @Override
    public void registerFabClickListener(FabType type, IFabClickListener listener) {
        mListeners.put(type, listener);
    }

    @Override
    public void unregisterFabClickListener(FabType type) {
        mListeners.remove(type);
    }
}
