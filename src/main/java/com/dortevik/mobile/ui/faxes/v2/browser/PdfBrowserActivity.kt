/*
 * Hosts a PDF viewer screen. newIntent packs the file URI, optional contact details and a sharing
 * flag into extras, and onCreate hands those same extras to the fragment named
 * "PdfBrowserFragment" in the media container, using the factory that getFragmentFactory returns.
 * The toolbar's up arrow is routed to the back action.
 */
package com.dortevik.mobile.ui.faxes.v2.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.fragments.PdfBrowserFragmentFactory

class PdfBrowserActivity : BaseActivity() {
    companion object {
        const val EXTRA_CONTACT_NAME = "extra_contact_name"
        const val EXTRA_CONTACT = "extra_contact"
        const val EXTRA_FILE_URI = "extra_uri"
        const val EXTRA_ALLOW_SHARING = "extra_allow_sharing"

        /**
         * Only uri is required. contactName and contact are put only when non-null, so an absent
         * extra rather than a null one marks them as missing. The sharing flag is always written
         * and defaults to true.
         */
        fun newIntent(context: Context,
                      uri: String,
                      contactName: String? = null,
                      contact: Contact? = null,
                      allowSharing: Boolean = true): Intent {
            return Intent(context, PdfBrowserActivity::class.java).apply {
                putExtra(EXTRA_FILE_URI, uri)
                contactName?.let {
                    putExtra(EXTRA_CONTACT_NAME, contactName)
                }
                contact?.let {
                    putExtra(EXTRA_CONTACT, contact)
                }
                putExtra(EXTRA_ALLOW_SHARING, allowSharing)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Passes the launching intent's extras through unchanged, including the companion's keys
        // that newIntent sets.
        showFragment("PdfBrowserFragment", intent.extras, R.id.media_container, false)
    }

    override fun getFragmentFactory(): AbstractFragmentFactory = PdfBrowserFragmentFactory()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
