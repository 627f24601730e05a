/*
 * Binds the views of the fragment_faxes_send_files resource, a ConstraintLayout root with five
 * required children, to typed final fields. inflate builds the tree and passes it to bind, which
 * checks each child in alphabetical order of field name and throws on the first one missing.
 * Several ids here, such as fab and recycler, also occur in other layouts; lookups are scoped to
 * rootView, so a binding only ever picks up views from its own tree.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.OomaFab;
import com.dortevik.mobile.ui.views.common.OomaFabItem;

public final class FragmentFaxesSendFilesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView attachmentError;

    @NonNull
    public final OomaFab fab;

    @NonNull
    public final OomaFabItem itemAttach;

    @NonNull
    public final OomaFabItem itemScan;

    @NonNull
    public final RecyclerView recycler;

    private FragmentFaxesSendFilesBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView attachmentError, @NonNull OomaFab fab, @NonNull OomaFabItem itemAttach,
            @NonNull OomaFabItem itemScan, @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.attachmentError = attachmentError;
        this.fab = fab;
        this.itemAttach = itemAttach;
        this.itemScan = itemScan;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFaxesSendFilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFaxesSendFilesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is this layout's root; if attachToParent
        // is true, parent must be non-null for the manual add that follows.
        View root = inflater.inflate(R.layout.fragment_faxes_send_files, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFaxesSendFilesBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id set to the failing lookup. For example, with attachment_error present
        // but fab absent, the thrown message names fab.
        missingId: {
            id = R.id.attachment_error;
            TextView attachmentError = ViewBindings.findChildViewById(rootView, id);
            if (attachmentError == null) {
                break missingId;
            }

            id = R.id.fab;
            OomaFab fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.item_attach;
            OomaFabItem itemAttach = ViewBindings.findChildViewById(rootView, id);
            if (itemAttach == null) {
                break missingId;
            }

            id = R.id.item_scan;
            OomaFabItem itemScan = ViewBindings.findChildViewById(rootView, id);
            if (itemScan == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            // The unchecked root cast requires the layout's top element to be a ConstraintLayout;
            // any other class fails here with ClassCastException.
            return new FragmentFaxesSendFilesBinding((ConstraintLayout) rootView, attachmentError,
                    fab, itemAttach, itemScan, recycler);
        }
        // Reached only when a child lookup returned null; the resource name of the stored id goes
        // into the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
