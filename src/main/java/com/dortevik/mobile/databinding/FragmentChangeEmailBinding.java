/*
 * Turns the change-email layout into one object of typed view references. The inflate overloads
 * inflate fragment_change_email and pass the root to bind. bind looks up the email field and its
 * wrapping input layout by id and builds the holder only when both are found. The layout root is
 * itself a SwipeRefreshLayout, reachable both through getRoot and the refresh field.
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

public final class FragmentChangeEmailBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final TextInputEditText emailEditText;

    @NonNull
    public final TextInputLayout emailInputLayout;

    @NonNull
    public final SwipeRefreshLayout refresh;

    /**
     * Private, so instances come only from bind, after it has checked every required view for
     * null.
     */
    private FragmentChangeEmailBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailInputLayout,
            @NonNull SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.emailEditText = emailEditText;
        this.emailInputLayout = emailInputLayout;
        this.refresh = refresh;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attach set to false, so it only supplies layout
     * parameters. Attaching is done here by addView, so attachToParent true needs a non-null
     * parent.
     */
    @NonNull
    public static FragmentChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_change_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeEmailBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its id into id before the null check, so a break leaves id naming the
        // first missing view. For example, if email_edit_text exists but email_input_layout does
        // not, the message names email_input_layout.
        missingId: {
            id = R.id.email_edit_text;
            TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
            if (emailEditText == null) {
                break missingId;
            }

            id = R.id.email_input_layout;
            TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailInputLayout == null) {
                break missingId;
            }

            // The root doubles as the refresh view, so refresh and rootView are the same object; a
            // root of another type makes this cast throw ClassCastException.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

            return new FragmentChangeEmailBinding((SwipeRefreshLayout) rootView, emailEditText,
                    emailInputLayout, refresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
