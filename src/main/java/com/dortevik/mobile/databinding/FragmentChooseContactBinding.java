/*
 * Binds the choose-contact layout, whose FrameLayout root contains an add-contacts button, a
 * search EditText, a ChipGroup, a recipients-number TextView, a RecyclerView and a TextView with
 * id to. The inflate overloads inflate fragment_choose_contact and delegate to bind. bind resolves
 * the six children one by one. It returns a binding only when every lookup succeeds. The first
 * absent view ends the process with a NullPointerException that names it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.dortevik.mobile.R;

/**
 * Fields are final and set once in the constructor, so a binding keeps pointing at the views found
 * when bind ran.
 */
public final class FragmentChooseContactBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageButton addContactsBtn;

    @NonNull
    public final EditText contactSearchView;

    @NonNull
    public final ChipGroup contacts;

    @NonNull
    public final TextView recipientsNumber;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView to;

    /**
     * Not public; callers obtain instances through inflate or bind, which guarantee no view
     * argument is null.
     */
    private FragmentChooseContactBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageButton addContactsBtn, @NonNull EditText contactSearchView,
            @NonNull ChipGroup contacts, @NonNull TextView recipientsNumber,
            @NonNull RecyclerView recyclerView, @NonNull TextView to) {
        this.rootView = rootView;
        this.addContactsBtn = addContactsBtn;
        this.contactSearchView = contactSearchView;
        this.contacts = contacts;
        this.recipientsNumber = recipientsNumber;
        this.recyclerView = recyclerView;
        this.to = to;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChooseContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToParent true with a null parent is not allowed, because addView is called on
     * parent without a check.
     */
    @NonNull
    public static FragmentChooseContactBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_choose_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChooseContactBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is add_contacts_btn, contact_search_view, contacts, recipients_number,
        // recycler_view, then to. For example, with contacts and recycler_view both absent, the
        // message names contacts, the earlier of the two.
        missingId: {
            id = R.id.add_contacts_btn;
            AppCompatImageButton addContactsBtn = ViewBindings.findChildViewById(rootView, id);
            if (addContactsBtn == null) {
                break missingId;
            }

            id = R.id.contact_search_view;
            EditText contactSearchView = ViewBindings.findChildViewById(rootView, id);
            if (contactSearchView == null) {
                break missingId;
            }

            id = R.id.contacts;
            ChipGroup contacts = ViewBindings.findChildViewById(rootView, id);
            if (contacts == null) {
                break missingId;
            }

            id = R.id.recipients_number;
            TextView recipientsNumber = ViewBindings.findChildViewById(rootView, id);
            if (recipientsNumber == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Checked last, so it is reported only when every earlier view was found.
            id = R.id.to;
            TextView to = ViewBindings.findChildViewById(rootView, id);
            if (to == null) {
                break missingId;
            }

            // The root must be a FrameLayout or this cast throws ClassCastException before any
            // binding is returned.
            return new FragmentChooseContactBinding((FrameLayout) rootView, addContactsBtn,
                    contactSearchView, contacts, recipientsNumber, recyclerView, to);
        }
        // Reached only by a break, with id still set to the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
