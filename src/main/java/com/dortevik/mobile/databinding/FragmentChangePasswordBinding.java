/*
 * Binds the change-password layout, which holds three pairs of text field and input layout:
 * current, new and confirm password. The root is a SwipeRefreshLayout, also held as refresh. The
 * inflate overloads inflate fragment_change_password and pass the root to bind. bind resolves all
 * six children by id, stopping at the first one that is absent. Callers get either a binding whose
 * view fields are all non-null or a NullPointerException.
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

public final class FragmentChangePasswordBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * Field names mix a full-word form for the layouts and a Psw form for the edit texts; each
     * edit text sits with the layout of the same password role.
     */
    @NonNull
    public final TextInputLayout confirmPasswordInputLayout;

    @NonNull
    public final TextInputEditText confirmPswEditText;

    @NonNull
    public final TextInputEditText currPswEditText;

    @NonNull
    public final TextInputLayout currentPasswordInputLayout;

    @NonNull
    public final TextInputLayout newPasswordInputLayout;

    @NonNull
    public final TextInputEditText newPswEditText;

    @NonNull
    public final SwipeRefreshLayout refresh;

    /**
     * Reached only through bind, which passes views in the same order as the fields are declared.
     */
    private FragmentChangePasswordBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull TextInputLayout confirmPasswordInputLayout,
            @NonNull TextInputEditText confirmPswEditText,
            @NonNull TextInputEditText currPswEditText,
            @NonNull TextInputLayout currentPasswordInputLayout,
            @NonNull TextInputLayout newPasswordInputLayout, @NonNull TextInputEditText newPswEditText,
            @NonNull SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.confirmPasswordInputLayout = confirmPasswordInputLayout;
        this.confirmPswEditText = confirmPswEditText;
        this.currPswEditText = currPswEditText;
        this.currentPasswordInputLayout = currentPasswordInputLayout;
        this.newPasswordInputLayout = newPasswordInputLayout;
        this.newPswEditText = newPswEditText;
        this.refresh = refresh;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must not be null, since addView is called on it
     * directly.
     */
    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run confirm layout, confirm edit text, current edit text, current layout, new
        // layout, new edit text. Only the first gap is reported. For example, if both
        // currPswEditText and newPswEditText are absent, the message names currPswEditText,
        // because it is checked earlier.
        missingId: {
            id = R.id.confirmPasswordInputLayout;
            TextInputLayout confirmPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordInputLayout == null) {
                break missingId;
            }

            id = R.id.confirmPswEditText;
            TextInputEditText confirmPswEditText = ViewBindings.findChildViewById(rootView, id);
            if (confirmPswEditText == null) {
                break missingId;
            }

            id = R.id.currPswEditText;
            TextInputEditText currPswEditText = ViewBindings.findChildViewById(rootView, id);
            if (currPswEditText == null) {
                break missingId;
            }

            id = R.id.currentPasswordInputLayout;
            TextInputLayout currentPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (currentPasswordInputLayout == null) {
                break missingId;
            }

            id = R.id.newPasswordInputLayout;
            TextInputLayout newPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (newPasswordInputLayout == null) {
                break missingId;
            }

            id = R.id.newPswEditText;
            TextInputEditText newPswEditText = ViewBindings.findChildViewById(rootView, id);
            if (newPswEditText == null) {
                break missingId;
            }

            // The root is cast rather than searched for; refresh and rootView end up as the same
            // SwipeRefreshLayout, and a different root type throws ClassCastException here.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

            return new FragmentChangePasswordBinding((SwipeRefreshLayout) rootView,
                    confirmPasswordInputLayout, confirmPswEditText, currPswEditText,
                    currentPasswordInputLayout, newPasswordInputLayout, newPswEditText, refresh);
        }
        // The failure path runs only after a break, when id holds the view that could not be
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
