/*
 * Hosts the contacts fragment as a picker. The contact mode is read from the launching intent and
 * passed to the fragment in its arguments. When the fragment reports a click, the chosen contact
 * goes back to the caller as the activity result and the screen closes.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.ContactsFragmentFactory;

import org.parceler.Parcels;

public class SelectContactsActivity extends BaseActivity implements AbsContactsFragment.OnContactClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_contact);

        final Toolbar toolbar = findViewById(R.id.contact_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        final Bundle args = new Bundle();
        // The extra is absent when the caller sent none, so this is null and FAVOURITES is used
        // instead; the fragment therefore always receives a mode.
        final AbsContactsFragment.CONTACT_MODE contactMode = (AbsContactsFragment.CONTACT_MODE) intent.getSerializableExtra("contact_bundle_args");
        args.putSerializable("contact_bundle_args",
                contactMode == null ? AbsContactsFragment.CONTACT_MODE.FAVOURITES : contactMode);

        showFragment(ContactsFragmentFactory.CONTACTS_TAG, args, R.id.container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, and the event still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onContactClick(ContactModel contact) {
        final Intent intent = new Intent();

        // A null contact is reported as a cancel, so callers should read contact_extra only on
        // RESULT_OK. The contact is wrapped with Parceler so it can travel inside the intent.
        if (contact != null) {
            intent.putExtra("contact_extra", Parcels.wrap(contact));
            setResult(RESULT_OK, intent);

        } else {
            setResult(RESULT_CANCELED, intent);
        }

        finish();
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        return new ContactsFragmentFactory();
    }
}
