/*
 * Binds the cover-page form to the activity-scoped SendFaxViewModel in both directions. Each field
 * edit goes to the view model at once and every new view state is rendered back; render writes a
 * field only when its text differs, so the round trip ends after one pass instead of feeding the
 * text watchers again. The sender fax numbers fill a spinner whose selection goes back to the view
 * model, and an open-cover-page effect starts the PDF browser on the effect's file.
 */
package com.dortevik.mobile.ui.faxes.v2.sending

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCoverPageBinding
import com.dortevik.mobile.databinding.LayoutCoverPageSpinnerItemBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserActivity
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxViewEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewState
import java.io.File

/**
 * Edits the cover page of the fax being sent: the sender's fax number, company and address, the
 * notes and the foot notes. The sender details are kept as defaults for the next fax when the
 * editor is left; the preview shows the page as it will be sent.
 */
class CoverPageEditorFragment : BaseFragment() {

    /**
     * Cleared in onDestroyView, so the fragment keeps no reference to a destroyed view hierarchy.
     */
    private var _binding: FragmentCoverPageBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the same instance and its state outlive this fragment's view.
     */
    private val viewModel: SendFaxViewModel by activityViewModels()

    /**
     * The list the adapter was built from; it maps a selected position to a number and tells
     * render whether to rebuild the adapter.
     */
    private var faxNumbers: List<String> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCoverPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.Fax))

        with(binding) {
            // Also fires when render calls setText, in which case the view model just gets back
            // the notes it already holds.
            coverPageNotesEdit.doAfterTextChanged { text ->
                val notes = text?.toString() ?: ""
                coverPageNotesCounter.text = notes.length.toString()
                viewModel.setCoverPageNotes(notes)
            }
            // Every change is sent as it happens, so the view model holds the current text when
            // onPause saves it.
            coverPageFootNotes.doAfterTextChanged { viewModel.setFootNotes(it?.toString() ?: "") }
            senderAddress.doAfterTextChanged { viewModel.setAddress(it?.toString() ?: "") }
            senderCompany.doAfterTextChanged { viewModel.setCompany(it?.toString() ?: "") }
            coverPage.setOnClickListener { viewModel.openCoverPage(requireContext()) }
            coverPageBtn.setOnClickListener { viewModel.openCoverPage(requireContext()) }
            senderFax.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Positions outside the list are ignored instead of throwing.
                    faxNumbers.getOrNull(position)?.let { viewModel.onFaxNumberSelected(it) }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // Tied to the view's lifecycle, so no state arrives after onDestroyView, when binding
        // would throw.
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        // Only the open-cover-page effect is acted on here; other effects are ignored.
        viewModel.viewEffects().observe(viewLifecycleOwner) { effect ->
            if (effect is SendFaxViewEffect.OpenCoverPageEffect) {
                startActivity(
                    PdfBrowserActivity.newIntent(requireContext(), Uri.fromFile(File(effect.filePath)).toString())
                )
            }
        }
    }

    override fun onPause() {
        // The sender details and foot notes become the defaults of the next fax.
        viewModel.saveData()
        super.onPause()
    }

    private fun render(viewState: SendFaxViewState) {
        val sender = viewState.sender
        with(binding) {
            // A state without a sender leaves every sender field empty.
            senderPhone.text = sender?.phone ?: ""
            senderAddress.setTextIfChanged(sender?.address)
            senderCompany.setTextIfChanged(sender?.company)
            val notes = viewState.coverPage.coverPageNotes
            coverPageNotesEdit.setTextIfChanged(notes?.notes)
            coverPageFootNotes.setTextIfChanged(notes?.footNotes)
        }
        val numbers = viewModel.getSenderFaxNumbers()
        // The adapter is only replaced when the list changed or none is set, so a render with the
        // same numbers keeps the spinner's selection.
        if (numbers != faxNumbers || binding.senderFax.adapter == null) {
            faxNumbers = numbers
            binding.senderFax.adapter = FaxNumbersAdapter(numbers)
        }
    }

    /**
     * The field is only set when the state holds other text, so typing is not disturbed.
     */
    private fun EditText.setTextIfChanged(value: String?) {
        val newText = value ?: ""
        // Comparing first also keeps the cursor where the user left it, since setText would move
        // it.
        if (text.toString() != newText) {
            setText(newText)
        }
    }

    private inner class FaxNumbersAdapter(private val numbers: List<String>) : BaseAdapter() {

        override fun getCount(): Int = numbers.size

        override fun getItem(position: Int): String = numbers[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound rather than inflated again; BaseAdapter routes drop-down
            // rows through getView too, so both use this layout.
            val itemBinding = convertView?.let { LayoutCoverPageSpinnerItemBinding.bind(it) }
                ?: LayoutCoverPageSpinnerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            itemBinding.coverPageSpinnerText.text = numbers[position]
            return itemBinding.root
        }
    }
}
