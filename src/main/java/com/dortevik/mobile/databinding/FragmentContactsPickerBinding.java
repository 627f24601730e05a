/*
 * Binds the contacts-picker layout. Its CoordinatorLayout root contains two included layouts, a
 * FloatingActionButton and a LinearLayout. The inflate overloads inflate fragment_contacts_picker
 * and pass the root to bind. For each included layout, bind finds the include's root view by id
 * and binds it with that layout's own binding class. So contacts and customToolbar hold nested
 * bindings, not raw views. The root is exposed twice, through getRoot and the mainContent field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevik.mobile.R;

public final class FragmentContactsPickerBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * A nested binding, so callers reach the included layout's views through it rather than
     * through this class.
     */
    @NonNull
    public final LayoutContactsViewpagerBinding contacts;

    @NonNull
    public final ToolbarBinding customToolbar;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final CoordinatorLayout mainContent;

    @NonNull
    public final LinearLayout mainLinear;

    private FragmentContactsPickerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LayoutContactsViewpagerBinding contacts,
            @NonNull ToolbarBinding customToolbar, @NonNull FloatingActionButton fab,
            @NonNull CoordinatorLayout mainContent, @NonNull LinearLayout mainLinear) {
        this.rootView = rootView;
        this.contacts = contacts;
        this.customToolbar = customToolbar;
        this.fab = fab;
        this.mainContent = mainContent;
        this.mainLinear = mainLinear;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactsPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the parent must be non-null, as addView is called on it without a
     * check.
     */
    @NonNull
    public static FragmentContactsPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contacts_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactsPickerBinding bind(@NonNull View rootView) {
        int id;
        // Checks run contacts, custom_toolbar, fab, main_linear, and each sets id first, so a
        // break leaves the missing one in id. For example, if custom_toolbar is absent, the error
        // names it and fab is never looked up.
        missingId: {
            id = R.id.contacts;
            View contacts = ViewBindings.findChildViewById(rootView, id);
            if (contacts == null) {
                break missingId;
            }
            // Runs only after the contacts view was found. It binds the included layout before the
            // next id is looked up.
            LayoutContactsViewpagerBinding binding_contacts = LayoutContactsViewpagerBinding.bind(contacts);

            id = R.id.custom_toolbar;
            View customToolbar = ViewBindings.findChildViewById(rootView, id);
            if (customToolbar == null) {
                break missingId;
            }
            ToolbarBinding binding_customToolbar = ToolbarBinding.bind(customToolbar);

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            // The root serves as mainContent without a lookup, so mainContent and rootView are the
            // same object; main_linear is still searched for afterwards.
            CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

            id = R.id.main_linear;
            LinearLayout mainLinear = ViewBindings.findChildViewById(rootView, id);
            if (mainLinear == null) {
                break missingId;
            }

            return new FragmentContactsPickerBinding((CoordinatorLayout) rootView, binding_contacts,
                    binding_customToolbar, fab, mainContent, mainLinear);
        }
        // Reached only through a break, when id holds the first view that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
