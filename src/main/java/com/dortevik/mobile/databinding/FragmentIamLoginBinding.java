/*
 * Binds the views of the fragment_iam_login resource, a ConstraintLayout root with seven required
 * children, to typed final fields. The inflate overloads build the tree and hand it to bind. bind
 * looks up each child in alphabetical order of field name, stores its id before each lookup, and
 * on the first null result throws a NullPointerException that names that id. Only a binding with
 * every field non-null is ever constructed, and its references are fixed once created.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;

public final class FragmentIamLoginBinding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout without checking, so the layout's top element must
     * be of that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView forgotPasswordButton;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ProgressMaterialButton loginButton;

    @NonNull
    public final TextInputEditText loginField;

    @NonNull
    public final TextInputEditText passwordField;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final TextInputLayout textInputLayout;

    /**
     * Private, so instances come only from bind, after all seven children have been found.
     */
    private FragmentIamLoginBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView forgotPasswordButton, @NonNull LinearLayout linearLayout,
            @NonNull ProgressMaterialButton loginButton, @NonNull TextInputEditText loginField,
            @NonNull TextInputEditText passwordField,
            @NonNull TextInputLayout passwordInputLayout,
            @NonNull TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.forgotPasswordButton = forgotPasswordButton;
        this.linearLayout = linearLayout;
        this.loginButton = loginButton;
        this.loginField = loginField;
        this.passwordField = passwordField;
        this.passwordInputLayout = passwordInputLayout;
        this.textInputLayout = textInputLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIamLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIamLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attach so the return value is the layout root; parent, if given, still
        // provides layout params, and when attachToParent is true it must be non-null for the add
        // below.
        View root = inflater.inflate(R.layout.fragment_iam_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIamLoginBinding bind(@NonNull View rootView) {
        int id;
        // A failed check breaks out with id holding the current lookup. For example, if
        // login_field is missing, id is R.id.login_field and the message names it, even if later
        // views are also absent.
        missingId: {
            id = R.id.forgot_password_button;
            TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            // Ids are used exactly as the layout declares them, so camelCase names such as
            // linearLayout sit beside snake_case ones; renaming either in the layout requires
            // changing the matching reference here.
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.login_button;
            // The generic lookup is cast to the declared type on assignment, so a view with this
            // id of a different class throws ClassCastException.
            ProgressMaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.login_field;
            TextInputEditText loginField = ViewBindings.findChildViewById(rootView, id);
            if (loginField == null) {
                break missingId;
            }

            id = R.id.password_field;
            TextInputEditText passwordField = ViewBindings.findChildViewById(rootView, id);
            if (passwordField == null) {
                break missingId;
            }

            id = R.id.passwordInputLayout;
            TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordInputLayout == null) {
                break missingId;
            }

            id = R.id.textInputLayout;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            // Reached only when all seven lookups are non-null; the root cast then fails if the
            // top element is not a ConstraintLayout.
            return new FragmentIamLoginBinding((ConstraintLayout) rootView, forgotPasswordButton,
                    linearLayout, loginButton, loginField, passwordField, passwordInputLayout,
                    textInputLayout);
        }
        // getResourceName turns the stored id into its package:type/entry name so the exception
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
