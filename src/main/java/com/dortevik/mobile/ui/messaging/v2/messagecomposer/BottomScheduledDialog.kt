/*
 * Bottom-sheet dialog for choosing when to schedule a message. It inflates its view binding in
 * onCreate and drops it in dismiss, so the binding exists only between those two calls. The day
 * picker's button passes the chosen timestamp to the constructor callback and then closes the
 * sheet.
 */
package com.dortevik.mobile.ui.messaging.v2.messagecomposer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.mobile.databinding.BottomScheduledMessageBinding

class BottomScheduledDialog(context: Context, private val onDayPickerBtnClicked: (timestamp: Long) -> Unit) : BottomSheetDialog(context) {

    private var _binding: BottomScheduledMessageBinding? = null
    /**
     * Throws if read before onCreate or after dismiss, because the backing field is null outside
     * that window.
     */
    private val binding: BottomScheduledMessageBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this._binding = BottomScheduledMessageBinding.inflate(LayoutInflater.from(context))

        setContentView(binding.root)
        binding.closeImageView.setOnClickListener {
            // The pickers are hidden before the dialog closes, so the close button leaves them
            // collapsed.
            binding.dayPicker.setPickersVisibility(false)
            dismiss()
        }
        binding.dayPicker.setBtnClickListener(listener = {
            onDayPickerBtnClicked(it)
            dismiss()
        })
    }

    override fun dismiss() {
        super.dismiss()
        // The binding is cleared only after the superclass dismiss finishes.
        this._binding = null
    }
}
