/*
 * Lets the user collect the PDF files for a fax, either from the system document picker or from
 * the ML Kit document scanner, and hands every resulting Uri to the activity-scoped
 * SendFaxViewModel. The fragment keeps no file list of its own. It observes the view model's
 * states and redraws the list, the error line and the action bar subtitle from each one. Deleting
 * a file goes through a confirmation dialog before the view model is called, and tapping a file
 * opens it in PdfBrowserActivity.
 */
package com.dortevik.mobile.ui.faxes.v2.sending

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentFaxesSendFilesBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserActivity
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewState
import com.dortevik.mobile.ui.views.MenuPopupWindow
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.common.OomaFabItem

class AttachedFilesFragment : BaseFragment() {

    companion object {
        private const val MIME_TYPE_PDF = "application/pdf"
    }

    private var _binding: FragmentFaxesSendFilesBinding? = null
    /**
     * Non-null accessor that works only between onCreateView and onDestroyView, and throws outside
     * that window.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: FaxFilesAdapter
    /**
     * Scoped to the hosting activity, so every fragment of the send flow that uses it sees the
     * same attachment state.
     */
    private val viewModel: SendFaxViewModel by activityViewModels()
    private var menuPopupWindow: MenuPopupWindow? = null
    private lateinit var snackbar: CustomSnackbar

    /**
     * Both launchers are registered as property initializers because registerForActivityResult
     * must run before the fragment is created. A null list comes back when the picker is
     * cancelled, and then nothing is added.
     */
    private val openMultipleDocumentsContract = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { files: List<Uri>? ->
        if (files != null) {
            viewModel.addFiles(files)
        }
    }

    /**
     * The scanner UI is started through an IntentSender, and its result is handled in
     * handleActivityResult.
     */
    private val scannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { activityResult -> handleActivityResult(activityResult) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFaxesSendFilesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        menuPopupWindow?.dismiss()
        menuPopupWindow = null
        // The fragment can outlive its view, so the binding is dropped here so that it does not
        // keep the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setTitle(getString(R.string.AttachedFiles))
        // The first callback asks to delete a file and the second opens it.
        adapter = FaxFilesAdapter(
            { attachedFile ->
                val dialog = MaterialDialogFragment.createDialog(
                    getString(R.string.DeleteFaxesTitle),
                    getString(R.string.DeleteRuleMsg),
                    getString(R.string.Delete),
                    getString(R.string.Cancel),
                    object : MaterialDialogFragment.OnClickDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment) {
                            viewModel.deleteFile(attachedFile)
                            dialog.dismiss()
                        }

                        override fun onDialogNegativeClick(dialog: DialogFragment) {
                            dialog.dismiss()
                        }
                    })
                // Not cancelable, so only the two buttons close the dialog, and the file is
                // removed only on the positive one.
                dialog.isCancelable = false
                dialog.show(parentFragmentManager)
            },
            { attachedFile ->
                openPdfBrowser(attachedFile.uri)
            }
        )

        snackbar = CustomSnackbar(binding.root, Snackbar.LENGTH_SHORT)
        // Anchoring to the FAB shows the snackbar above the button instead of over it.
        snackbar.snackbar.setAnchorView(binding.fab)

        binding.recycler.run {
            adapter = this@AttachedFilesFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
        }
        binding.fab.run {
            requireViewById<OomaFabItem>(R.id.item_attach).setOnClickListener {
                // The picker offers only documents with the PDF MIME type.
                openMultipleDocumentsContract.launch(arrayOf(MIME_TYPE_PDF))
            }
            requireViewById<OomaFabItem>(R.id.item_scan).setOnClickListener {
                scanToPdfFile()
            }
        }

        // Tied to viewLifecycleOwner, so rendering stops once the view is destroyed and never
        // touches the cleared binding.
        viewModel.viewStates().observe(viewLifecycleOwner) { viewState ->
            render(viewState)
        }
    }

    private fun render(viewState: SendFaxViewState) {
        viewState.attachment.run {
            renderFiles(files)
            renderErrorMessage(error)
            // The subtitle is highlighted only for LIMIT_EXCEEDED. Format and readability errors
            // show their message but keep the normal subtitle color.
            renderActionBar(
                error == SendFaxViewState.AttachmentError.LIMIT_EXCEEDED,
                size
            )
        }
    }

    private fun renderActionBar(sizeLimitExceeded: Boolean, size: Long) {
        val formattedSize: String = Formatter.formatShortFileSize(context, size)
        val formattedMaxSize: String = Formatter.formatShortFileSize(context, viewModel.maxAttachmentSize)
        // Produces the format label, then the current total over the maximum allowed size, both as
        // short readable sizes, followed by a trailing space.
        val subtitle =
            getString(R.string.PdfFormat) + ", " + formattedSize + " / " + formattedMaxSize + " "
        setTitle(getString(R.string.AttachedFiles), subtitle)
        setSubTitleColor(sizeLimitExceeded)
    }

    private fun renderErrorMessage(error: SendFaxViewState.AttachmentError?) {
        binding.attachmentError.run {
            // A null error hides the view. The else branch is reached only for null, so the hidden
            // view also has empty text.
            visibility = if (error != null) View.VISIBLE else View.GONE
            text = when (error) {
                SendFaxViewState.AttachmentError.LIMIT_EXCEEDED -> getString(R.string.FilesExceeded10MB)
                SendFaxViewState.AttachmentError.FILE_INCORRECT_FORMAT -> getString(R.string.FaxAttachmentErrorFormat)
                SendFaxViewState.AttachmentError.FILE_NOT_READABLE -> getString(R.string.FaxAttachmentErrorNotReadable)
                else -> ""
            }
        }
    }

    private fun renderFiles(files: Collection<AttachedFile>) {
        // The whole collection from the latest state is passed on every render, not just the
        // changes.
        adapter.setFiles(files)
    }

    private fun scanToPdfFile() {
        // Asks for a PDF result only and lets the user import pages from the gallery as well as
        // the camera.
        val options = GmsDocumentScannerOptions.Builder().run {
            setScannerMode(1)
            setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_PDF)
            setGalleryImportAllowed(true)
        }
        val scanner = GmsDocumentScanning.getClient(options.build())
        // getStartScanIntent is asynchronous. On success its IntentSender goes to scannerLauncher,
        // and on failure the error message appears in the snackbar only when it is non-null.
        scanner.getStartScanIntent(requireActivity())
            .addOnSuccessListener { intentSender ->
                val request = IntentSenderRequest.Builder(intentSender).build()
                scannerLauncher.launch(request)
            }
            .addOnFailureListener { throwable ->
                throwable.message?.run { showSnackBar(this) }
            }
    }

    private fun handleActivityResult(activityResult: ActivityResult) {
        val resultCode = activityResult.resultCode
        val result = GmsDocumentScanningResult.fromActivityResultIntent(activityResult.data)
        // A cancelled scan or an unparsable result adds nothing. Only the PDF Uri is used, wrapped
        // in a one-element list to match addFiles.
        if (resultCode == Activity.RESULT_OK && result != null) {
            result.pdf?.uri?.run { viewModel.addFiles(listOf(this)) }
        }
    }

    private fun showSnackBar(message: String) {
        snackbar.setText(message)
        snackbar.show()
    }

    /**
     * The Uri arrives as the String stored in AttachedFile and is passed on unparsed.
     */
    private fun openPdfBrowser(fileUri: String) {
        val context = requireContext()
        val intent = PdfBrowserActivity.newIntent(context, fileUri)
        startActivity(intent)
    }
}
