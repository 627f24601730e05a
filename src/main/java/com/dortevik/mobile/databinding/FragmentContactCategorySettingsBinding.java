/*
 * Binds the contact-category-settings layout. Its ConstraintLayout root holds a caption, a title,
 * a RecyclerView and a MaterialButton for saving. Either inflate overload inflates
 * fragment_contact_category_settings and passes the root to bind. bind looks up the four children
 * in order and returns a fully populated binding, or throws a NullPointerException naming the
 * first view it could not find.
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

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentContactCategorySettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView caption;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final TextView title;

    /**
     * Private, so every instance comes from bind with all four views already checked.
     */
    private FragmentContactCategorySettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView caption, @NonNull RecyclerView recycler,
            @NonNull MaterialButton saveButton, @NonNull TextView title) {
        this.rootView = rootView;
        this.caption = caption;
        this.recycler = recycler;
        this.saveButton = saveButton;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactCategorySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent supplies layout parameters during inflation. addView then attaches the
     * root only when attachToParent is true, which needs parent to be non-null.
     */
    @NonNull
    public static FragmentContactCategorySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact_category_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactCategorySettingsBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the view being looked up, so a break leaves the failing id in place. Order is
        // caption, recycler, save_button, title. For example, if recycler and title are both
        // missing, the error reports recycler.
        missingId: {
            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.save_button;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is not looked up but cast; a non-ConstraintLayout root throws
            // ClassCastException here.
            return new FragmentContactCategorySettingsBinding((ConstraintLayout) rootView, caption,
                    recycler, saveButton, title);
        }
        // Only the failure path reaches this line, after a break has left id on the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
