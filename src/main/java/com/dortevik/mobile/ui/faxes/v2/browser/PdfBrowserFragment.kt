/*
 * Shows a PDF one page at a time as a bitmap, with previous/next buttons and an optional share
 * button, all driven by the view model. The fragment reads its arguments (file uri, title name,
 * sharing flag and contact) and asks the view model to open the file only while it holds no state
 * yet. It then observes view states to draw the page and button visibility, and view effects to
 * show errors or launch a share chooser. The binding exists only between onCreateView and
 * onDestroyView. When the contact argument is an extension or personal contact, an options menu
 * item opens its contact details.
 */
package com.dortevik.mobile.ui.faxes.v2.browser

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentPdfBrowserBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserViewModel.PdfBrowserViewEffect
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserViewModel.PdfBrowserViewEffect.OpenFileErrorEffect
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserViewModel.PdfBrowserViewEffect.ShareFileViewEffect
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserViewModel.PdfBrowserViewState
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity

class PdfBrowserFragment : BaseFragment() {

    private var _binding: FragmentPdfBrowserBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    private val viewModel: PdfBrowserViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPdfBrowserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the view references, since the fragment can outlive its views.
        _binding = null
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        binding.apply {
            previous.setOnClickListener { viewModel.showPrevious() }
            next.setOnClickListener { viewModel.showNext() }
            // Missing arguments, a missing key or false all hide the share button.
            fab.isVisible = arguments?.getBoolean("extra_allow_sharing", false) == true
            fab.setOnClickListener { viewModel.shareFile() }
        }

        arguments?.getString("extra_contact_name")?.let { setTitle(it) }

        // A view model that already holds a state, as when the view is recreated, is not asked to
        // open the file again.
        arguments?.getString("extra_uri")?.let { fileUri ->
            if (viewModel.viewStates().value == null) viewModel.openFile(requireContext(), fileUri)
        }

        // Tied to viewLifecycleOwner, so render never runs after the binding has been cleared.
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        // Any effect that is not a PdfBrowserViewEffect fails this cast with ClassCastException.
        viewModel.viewEffects().observe(viewLifecycleOwner) { renderEffects(it as PdfBrowserViewEffect) }
    }

    private fun render(viewState: PdfBrowserViewState) {
        renderPage(viewState.page)
        renderButton(binding.previous, viewState.previous)
        renderButton(binding.next, viewState.next)
    }

    private fun renderButton(button: ImageButton, visible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's layout space, so the rest of the layout
        // does not shift.
        button.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun renderPage(page: Bitmap) = binding.image.setImageBitmap(page)

    private fun renderEffects(viewEffect: PdfBrowserViewEffect) = when (viewEffect) {
        is OpenFileErrorEffect -> {
            val message = getString(R.string.FaxAttachmentErrorNotReadable)
            showErrorSnackbar(message, binding.fab)
        }
        is ShareFileViewEffect -> shareFile(viewEffect.fileUri)
    }

    private fun shareFile(fileUri: Uri) {
        try {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, fileUri)
                // Lets the receiving app read the content uri without holding its own permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                type = APPLICATION_PDF
            }
            startActivity(Intent.createChooser(shareIntent, "share.."))
        } catch (e: Exception) {
            val message = getString(R.string.UnableToShareFile)
            showErrorSnackbar(message, binding.fab)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        arguments?.apply {
            // API 33 and later use the typed lookup; older versions use a safe cast, so a value of
            // the wrong type becomes null.
            val contact = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("extra_contact", Contact::class.java)
            } else {
                @Suppress("DEPRECATION") getParcelable("extra_contact") as? Contact
            } ?: return@apply

            if (!isContactDetailsAvailable(contact)) return@apply
            inflater.inflate(R.menu.menu_pdf_browser, menu)
            menu.findItem(R.id.action_contact_details).setOnMenuItemClickListener {
                openContactDetails(contact)
                true
            }
        }
    }

    /**
     * Only these two contact subtypes get the contact details menu item.
     */
    private fun isContactDetailsAvailable(contact: Contact) =
        contact is Contact.Extension || contact is Contact.Personal

    private fun openContactDetails(contact: Contact) {
        val intent = ContactDetailsActivity.newIntent(
            context = requireContext(),
            contact = contact
        )
        requireContext().startActivity(intent)
    }

    companion object {
        const val APPLICATION_PDF = "application/pdf"
    }
}
