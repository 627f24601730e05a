/*
 * Hosts the send-fax screen. It reads the first attachments and an optional contact from the
 * launching intent, passes them to SendFaxViewModel and ChooseContactViewModel, then shows a
 * fragment chosen by tag in the media container. Files can come in three ways: as a shared list of
 * content URIs that first needs read-media permission, as a single PDF URI, or from the system
 * document picker, which opens when nothing else supplied a file. onNewIntent repeats the PDF and
 * fragment steps for an intent delivered to the running instance, and newIntent builds the intent
 * read here.
 */
package com.dortevik.mobile.ui.faxes.v2.sending

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.fragments.SendFaxFragmentFactory
import com.dortevik.mobile.utilities.getStringWithAppName

class SendFaxActivity : BaseActivity() {

    private val viewModel: SendFaxViewModel by viewModels()
    private val chooseContactsViewModel: ChooseContactViewModel by viewModels()

    /**
     * This is registered as a field, before the activity starts, as the Activity Result API
     * requires. An empty result, as when the picker is closed with nothing chosen, ends the
     * screen.
     */
    private val openMultipleDocumentsContract =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            uris?.let {
                if (it.isEmpty()) {
                    finish()
                } else {
                    viewModel.addFiles(it)
                }
            }
        }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val addToBackStack = intent.getBooleanExtra(EXTRA_BACK, false)

        // The class-typed getParcelableExtra exists only from API 33 on. Older versions use the
        // untyped call and a safe cast, which yields null for a value of another type.
        val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra(EXTRA_PDF_FILE, Uri::class.java)
        else
            intent.getParcelableExtra<Parcelable>(EXTRA_PDF_FILE) as? Uri

        addPdfFile(file)

        // With no tag, the current fragment stays; unlike onCreate, there is no default tag here.
        intent.getStringExtra(EXTRA_FRAGMENT_TAG)?.let { tag ->
            openFragment(tag, addToBackStack)
        }
    }

    private fun addPdfFile(file: Uri?) {
        file?.let {
            viewModel.addFiles(listOf(it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val extras = intent

        // A content_uri list marks a share into the app, so setSharing is called before any of its
        // files are added.
        val files = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelableArrayListExtra("content_uri", Uri::class.java)
        } else {
            extras.getParcelableArrayListExtra<Uri>("content_uri")
        }
        files?.let {
            viewModel.setSharing()
            // A return of 0 adds the files at once. Otherwise they are added in the callback only
            // if granted comes back true, and a refusal shows an explanation instead.
            if (getPermissionsChecker().checkSelfPermission(
                    PermissionsChecker.getReadMediaPermissions(),
                    true,
                    0
                ) { _, _, granted ->
                    if (granted) {
                        viewModel.addFiles(it)
                    } else {
                        showPermissionNeedExplanationDialog(
                            getStringWithAppName(R.string.PermissionsExternalStorageForFaxesExplain)
                        )
                    }
                } == 0
            ) {
                viewModel.addFiles(it)
            }
        }

        val selectedContact = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelableExtra(EXTRA_CONTACT, Contact::class.java)
        } else {
            extras.getParcelableExtra<Parcelable>(EXTRA_CONTACT) as? Contact
        }

        // A preselected contact skips both the PDF extra and the document picker.
        if (selectedContact != null) {
            chooseContactsViewModel.contactSelected(selectedContact)
        } else {
            val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelableExtra(EXTRA_PDF_FILE, Uri::class.java)
            } else {
                extras.getParcelableExtra<Parcelable>(EXTRA_PDF_FILE) as? Uri
            }
            addPdfFile(file)
            // The picker opens only when no shared list came in and the view model still holds no
            // file, e.g. for a plain newIntent(context). hasFiles also covers a view model kept
            // across a configuration change, so the picker does not reopen then.
            if (!viewModel.hasFiles() && files == null) {
                openMultipleDocumentsContract.launch(arrayOf(APPLICATION_PDF))
            }
        }

        // With no tag in the intent, SendFaxFragment is shown.
        openFragment(
            extras.getStringExtra(EXTRA_FRAGMENT_TAG) ?: "SendFaxFragment",
            extras.getBooleanExtra(EXTRA_BACK, false)
        )
    }

    private fun openFragment(fragmentTag: String, addToBackStack: Boolean) {
        showFragment(fragmentTag, R.id.media_container, addToBackStack)
    }

    override fun getFragmentFactory(): AbstractFragmentFactory = SendFaxFragmentFactory()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up arrow acts like Back, and the result of super is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val APPLICATION_PDF = "application/pdf"
        const val EXTRA_FRAGMENT_TAG = "fragment_tag"
        const val EXTRA_BACK = "extra_back"
        const val EXTRA_CONTACT = "phone_number"
        const val EXTRA_PDF_FILE = "pdf_file"

        /**
         * The null defaults store null extras, which read back as no tag and no PDF, and false is
         * stored for the back stack flag.
         */
        fun newIntent(
            context: Context,
            fragmentTag: String? = null,
            addToBackStack: Boolean = false,
            sendPdfFile: Uri? = null
        ): Intent {
            val intent = Intent(context, SendFaxActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
                putExtra(EXTRA_BACK, addToBackStack)
                putExtra(EXTRA_PDF_FILE, sendPdfFile)
            }
            return intent
        }
    }
}
