/*
 * A bottom sheet that shows a day picker and reports the time picked to its creator through
 * onDayPickerBtnClicked. The view binding lives only from onCreate until dismiss. Closing hides
 * the pickers before dismissing, and a pick reports its time before dismissing.
 */
package com.dortevik.mobile.ui.conversation.composer.messaging.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.mobile.databinding.BottomScheduledMessageBinding

internal class BottomScheduledDialog(
  context: Context,
  private val onDayPickerBtnClicked: (Long) -> Unit
) : BottomSheetDialog(context) {

  private var _binding: BottomScheduledMessageBinding? = null
  /**
   * Throws if read before onCreate has inflated the layout or after dismiss has cleared it, so
   * listeners must not touch it once the dialog is gone.
   */
  private val binding: BottomScheduledMessageBinding get() = _binding!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    _binding = BottomScheduledMessageBinding.inflate(LayoutInflater.from(context))
    with(binding) {
      setContentView(root)

      closeImageView.setOnClickListener {
        dayPicker.setPickersVisibility(false)
        dismiss()
      }

      // The callback runs before dismiss, so the creator receives the time while the binding is
      // still set.
      dayPicker.setBtnClickListener { time ->
        onDayPickerBtnClicked(time)
        dismiss()
      }
    }
  }

  override fun dismiss() {
    // The binding is cleared after the base dismiss, so any teardown that happens inside
    // super.dismiss still sees the views.
    super.dismiss()
    _binding = null
  }
}
