/*
 * Wraps the change-forward-number layout in typed references to its number input field, that
 * field's input layout and the SwipeRefreshLayout at its root. Either inflate overload inflates
 * fragment_change_forward_number and delegates to bind. bind checks both child views in order and
 * either returns a complete binding or throws a NullPointerException naming the missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class FragmentChangeForwardNumberBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final TextInputEditText numberEditText;

    @NonNull
    public final TextInputLayout numberInputLayout;

    @NonNull
    public final SwipeRefreshLayout refresh;

    /**
     * Only bind calls this, so every field it sets is already known to be non-null.
     */
    private FragmentChangeForwardNumberBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull TextInputEditText numberEditText, @NonNull TextInputLayout numberInputLayout,
            @NonNull SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.numberEditText = numberEditText;
        this.numberInputLayout = numberInputLayout;
        this.refresh = refresh;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangeForwardNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent with attachToParent false gives the root the parent's layout parameters
     * without adding it. With attachToParent true, addView attaches it, and that call needs a
     * parent.
     */
    @NonNull
    public static FragmentChangeForwardNumberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_change_forward_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeForwardNumberBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block serves as a single exit for failure: any break skips the constructor
        // and lands on the throw below, with id still holding the last id tried.
        missingId: {
            id = R.id.number_edit_text;
            TextInputEditText numberEditText = ViewBindings.findChildViewById(rootView, id);
            if (numberEditText == null) {
                break missingId;
            }

            id = R.id.number_input_layout;
            TextInputLayout numberInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (numberInputLayout == null) {
                break missingId;
            }

            // No lookup is done for refresh because the layout root is that view; the same object
            // fills both rootView and refresh.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

            return new FragmentChangeForwardNumberBinding((SwipeRefreshLayout) rootView,
                    numberEditText, numberInputLayout, refresh);
        }
        // getResourceName turns the int id into its resource name so the exception says which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
