/*
 * Runs the main fax form against SendFaxViewModel and copies the receivers chosen in
 * ChooseContactViewModel into it. Edits, the cover-page switch and the send action go to the view
 * model; view states are rendered back, with comparisons so that rendering does not echo into the
 * listeners. Effects drive the progress view, success, the cover-page viewer and the error
 * messages. The attached-files and cover-page editor screens are opened by tag through
 * SendFaxFragmentFactory, replacing this form and adding it to the back stack.
 */
package com.dortevik.mobile.ui.faxes.v2.sending

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentFaxesSendBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.DialogsHelper
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserActivity
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxErrorEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxViewEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewState
import com.dortevik.mobile.ui.fragments.SendFaxFragmentFactory
import java.io.File

/**
 * The form of a fax to send: the receivers (picked in the contact chooser of the layout), the
 * attached files, and an optional cover page with notes. Send is offered once the fax is ready.
 */
class SendFaxFragment : BaseFragment() {

    private var _binding: FragmentFaxesSendBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Shared with the other fragments of the send flow through the activity.
     */
    private val viewModel: SendFaxViewModel by activityViewModels()
    private val chooseContactViewModel: ChooseContactViewModel by activityViewModels()

    /**
     * Null until the options menu is created and again after onDestroyView; render and effects
     * update it only when present.
     */
    private var sendMenuItem: MenuItem? = null
    /**
     * The last sendEnabled from the state, kept because the menu may be created after that state
     * arrived, and restored once progress hides.
     */
    private var isSendEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFaxesSendBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        sendMenuItem = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without it onCreateOptionsMenu is not called and the send action never appears.
        setHasOptionsMenu(true)
        setTitle(getString(R.string.Fax))

        with(binding) {
            btnAttachedFiles.setOnClickListener { openFragment(SendFaxFragmentFactory.ATTACHED_FILES_TAG) }
            btnEditCoverPage.setOnClickListener { openFragment(SendFaxFragmentFactory.COVER_PAGE_EDITOR_TAG) }
            btnOpenCoverPageEditor.setOnClickListener { openFragment(SendFaxFragmentFactory.COVER_PAGE_EDITOR_TAG) }
            btnCoverPage.setOnClickListener { viewModel.openCoverPage(requireContext()) }
            // Also fires when render sets isChecked; comparing with the state makes that echo do
            // nothing, e.g. with isAdded true render's isChecked = true calls nothing here.
            switchCoverPage.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked != viewModel.viewState.coverPage.isAdded) {
                    viewModel.showCoverPageEditor(isChecked)
                }
            }
            // Setting the text from render fires this too; the view model then gets the notes it
            // already holds.
            coverPageNotes.doAfterTextChanged { text ->
                val notes = text?.toString() ?: ""
                coverPageNotesCounter.text = notes.length.toString()
                viewModel.setCoverPageNotes(notes)
            }
        }

        // Every contact chooser state replaces the fax's receivers.
        chooseContactViewModel.viewStates().observe(viewLifecycleOwner) { state ->
            viewModel.setReceivers(state.receivers)
        }
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        // Effects of any other type are dropped.
        viewModel.viewEffects().observe(viewLifecycleOwner) { effect ->
            (effect as? SendFaxViewEffect)?.let { handleEffect(it) }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Pinned to the action bar under a fixed id that onOptionsItemSelected matches.
        sendMenuItem = menu.add(Menu.NONE, MENU_SEND_ID, Menu.NONE, R.string.SendFax).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isEnabled = isSendEnabled
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_SEND_ID) {
            viewModel.sendFax(requireContext())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun render(viewState: SendFaxViewState) {
        with(binding) {
            counterAttachedFiles.text = viewState.attachment.files.size.toString()
            iconErrorSign.isVisible = viewState.attachment.error != null
            val coverPage = viewState.coverPage
            // Setting isChecked only when it differs keeps the switch listener from firing for
            // nothing.
            if (switchCoverPage.isChecked != coverPage.isAdded) {
                switchCoverPage.isChecked = coverPage.isAdded
            }
            editCoverPage.isVisible = coverPage.isAdded
            btnEditCoverPage.isVisible = coverPage.isAdded
            // A cover page without notes shows an empty field; comparing first keeps the cursor
            // while typing.
            val notes = coverPage.coverPageNotes?.notes ?: ""
            if (coverPageNotes.text.toString() != notes) {
                coverPageNotes.setText(notes)
            }
        }
        isSendEnabled = viewState.sendEnabled
        sendMenuItem?.isEnabled = isSendEnabled
    }

    private fun handleEffect(effect: SendFaxViewEffect) {
        // Effects that arrive while the fragment has no activity are ignored.
        val activity = activity ?: return
        when (effect) {
            is SendFaxViewEffect.ShowProgressViewEffect -> {
                binding.progress.isVisible = effect.visible
                binding.sendFaxForm.isEnabled = !effect.visible
                // When progress hides, the item falls back to the state's flag: visible false with
                // isSendEnabled true enables it, with false it stays disabled.
                sendMenuItem?.isEnabled = !effect.visible && isSendEnabled
            }
            SendFaxViewEffect.SendFaxSuccessEffect -> {
                Toast.makeText(activity, R.string.Sent, Toast.LENGTH_SHORT).show()
                // Finishing the activity ends the whole send flow after a successful send.
                activity.finish()
            }
            is SendFaxViewEffect.OpenCoverPageEffect -> {
                startActivity(PdfBrowserActivity.newIntent(activity, Uri.fromFile(File(effect.filePath)).toString()))
            }
            // File problems show as snackbars; request and number errors get dialogs naming the
            // fax or number.
            SendFaxErrorEffect.NoFilesErrorEffect ->
                showErrorSnackbar(getString(R.string.NoFilesAttached))
            SendFaxErrorEffect.TooLargeFileErrorEffect ->
                showErrorSnackbar(getString(R.string.FilesExceeded10MB))
            is SendFaxErrorEffect.BadRequestErrorEffect ->
                DialogsHelper.showErrorDialog(activity, getString(R.string.FaxSendFailed, effect.name), getString(R.string.ErrorTitle))
            is SendFaxErrorEffect.InvalidNumberErrorEffect ->
                DialogsHelper.showErrorDialog(activity, "${getString(R.string.InvalidNumber)} ${effect.faxNumber}", getString(R.string.ErrorTitle))
            // Any other failure is reported as a connection error.
            SendFaxErrorEffect.OtherErrorEffect ->
                DialogsHelper.showConnectionErrorDialog(activity)
        }
    }

    private fun openFragment(tag: String) {
        val fragmentManager = parentFragmentManager
        // A null from the factory leaves the form as it is.
        val fragment = SendFaxFragmentFactory().getFragment(fragmentManager, tag) ?: return
        // Adding the transaction to the back stack under the tag lets Back return to this form,
        // whose view is rebuilt while the view model keeps the state.
        fragmentManager.beginTransaction()
            .replace(R.id.media_container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    private companion object {
        /**
         * Id of the send item, matched in onOptionsItemSelected.
         */
        const val MENU_SEND_ID = 1
    }
}
