/*
 * Shows a dialog listing phone numbers and, when the user taps one, closes itself and passes that
 * number to the callback it was given. The Material alert dialog built in onCreateDialog supplies
 * the title and cancel button, onCreateView puts the inflated list layout into it as its body, and
 * onViewCreated attaches the adapter and click handling. The numbers and callback live only in
 * fields set by the secondary constructor, which newInstance calls. The view binding is held
 * between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.v2.call.calltransfer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.NumberModel
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutPhoneNumberItemBinding
import com.dortevik.mobile.databinding.LayoutPhonePickerDialogBinding

class PhonePickerDialog() : DialogFragment() {

    /**
     * Stays empty for an instance made through the no-argument constructor, so such an instance
     * lists nothing.
     */
    private var phoneNumbers: List<NumberModel> = emptyList()
    private var onPhoneSelect: ((phone: NumberModel) -> Unit)? = null

    /**
     * These values are not put in arguments or saved state, so only instances built here or
     * through newInstance carry them.
     */
    constructor(phoneNumbers: List<NumberModel>, onPhoneSelect: (phone: NumberModel) -> Unit) : this() {
        this.phoneNumbers = phoneNumbers
        this.onPhoneSelect = onPhoneSelect
    }

    private var _binding: LayoutPhonePickerDialogBinding? = null
    private val binding get() = _binding!!
    private lateinit var listAdapter: PhoneNumbersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system re-creates the picker without the numbers and the callback, so it closes;
        // the screen shows a new one while its state still asks for a number.
        if (onPhoneSelect == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false and set as the AlertDialog's body; the cast holds
        // because MaterialAlertDialogBuilder.create returns an AlertDialog.
        _binding = LayoutPhonePickerDialogBinding.inflate(inflater, container, false).also {
            (dialog as AlertDialog).setView(it.root)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = PhoneNumbersAdapter(requireContext(), phoneNumbers)
        binding.phoneNumbersList.adapter = listAdapter
        // The position indexes the same list the adapter shows, so tapping the second row passes
        // phones[1].
        binding.phoneNumbersList.setOnItemClickListener { _, _, i, _ ->
            listAdapter.getItem(i).let {
                // The dialog is closed before the callback runs, so the callback never finds the
                // picker still open and waiting.
                dismiss()
                onPhoneSelect?.invoke(it)
            }
        }
    }

    /**
     * Sets only the title and the cancel button; the list body is added later in onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle(R.string.choose_a_number)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from keeping the destroyed views alive.
        _binding = null
    }


    /**
     * Count and items come straight from the phones list, and each row's id is just its position.
     */
    private inner class PhoneNumbersAdapter(context: Context, private val phones: List<NumberModel>) :
        ArrayAdapter<NumberModel>(context, R.layout.layout_contact_list_item, phones) {

        /**
         * Rebound on every getView call, so it only refers to the row being filled at that moment.
         */
        private var _binding: LayoutPhoneNumberItemBinding? = null
        private val binding get() = _binding!!

        override fun getCount() = phones.size
        override fun getItem(position: Int) = phones[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound instead of inflated again; the cast assumes each row is
            // the ConstraintLayout root of the item layout.
            val view: ConstraintLayout = if (convertView == null) {
                _binding = LayoutPhoneNumberItemBinding.inflate(LayoutInflater.from(context), parent, false)
                binding.root
            } else {
                _binding = LayoutPhoneNumberItemBinding.bind(convertView)
                convertView as ConstraintLayout
            }
            val phone = getItem(position)
            // Numbers of type EXTENSION get the work label; all other types get the general phone
            // label.
            val type = if (phone.type == NumberModel.EXTENSION) {
                getString(R.string.work)
            } else {
                getString(R.string.phone)
            }
            binding.contactPhoneType.setText(type)
            binding.phoneNumber.setText(phone.number)
            return view
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(phoneNumbers: List<NumberModel>, onPhoneSelect: (phone: NumberModel) -> Unit) =
            PhonePickerDialog(phoneNumbers, onPhoneSelect)
    }
}
