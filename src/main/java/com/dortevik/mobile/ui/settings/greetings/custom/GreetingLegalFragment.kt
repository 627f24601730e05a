/*
 * Shows a bottom sheet with the greeting legal notice and reports the user's answer as a fragment
 * result. The close button reports false and "got it" reports true, and both then dismiss the
 * sheet. The view binding exists from onCreateView until onDestroy clears it.
 */
package com.dortevik.mobile.ui.settings.greetings.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogVoicemailGreetingLegalBinding

class GreetingLegalFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentDialogVoicemailGreetingLegalBinding? = null
    /**
     * This non-null accessor throws if used before onCreateView or after onDestroy.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogVoicemailGreetingLegalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.closeButton.setOnClickListener {
            closeScreen(canUploadFile = false)
        }
        binding.gotIt.setOnClickListener {
            closeScreen(canUploadFile = true)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The Boolean is sent under RESULT_LISTENER_TAG with key RESULT_BUNDLE_KEY; true means the
     * file upload may go ahead. The result is set before dismiss.
     */
    private fun closeScreen(canUploadFile: Boolean) {
        setFragmentResult(
            RESULT_LISTENER_TAG,
            bundleOf(RESULT_BUNDLE_KEY to canUploadFile)
        )
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    companion object {
        const val GreetingLegalFragmentTag = "GreetingLegalFragmentTag"
        const val RESULT_LISTENER_TAG = "result_listener_tag"
        const val RESULT_BUNDLE_KEY = "result_bundle_tag"
    }
}
