/*
 * Shows a bottom-sheet dialog where the user picks a star rating and then submits it or declines,
 * leaving every decision to InternalReviewViewModel. The fragment forwards rating changes and
 * button taps to the view model and mirrors back two signals: whether submit is enabled, and when
 * to close. Observers are bound to the view lifecycle, so they stop with the view.
 */
package com.dortevik.mobile.ui.appreview.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogInternalReviewBinding

class InternalReviewFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentDialogInternalReviewBinding? = null
    /**
     * Throws if read outside the window between onCreateView and onDestroyView, because _binding
     * is null there.
     */
    private val binding get() = _binding!!

    private val viewModel: InternalReviewViewModel by viewModels()

    companion object {
        @JvmField
        val REVIEW_INTERNAL_FRAGMENT_TAG = "review_internal_fragment_tag"

        @JvmStatic
        fun newInstance(): InternalReviewFragment {
            return InternalReviewFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogInternalReviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setClickListeners()
        setupRatingsBar()
        observeEvents()
        observeViewState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding because the fragment can outlive its view; keeping it would hold on to
        // the destroyed view hierarchy.
        _binding = null
    }

    private fun setClickListeners() {
        binding.optionSubmit.setOnClickListener {
            viewModel.submitReview()
        }

        binding.optionNotNow.setOnClickListener {
            viewModel.closeReview()
        }
    }

    private fun setupRatingsBar() {
        // The float rating is truncated, so 3.5 becomes 3; the view model enables submit for any
        // resulting value above 0.
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            viewModel.reviewRating = rating.toInt()
        }
    }

    private fun observeViewState() {
        viewModel.submitOptionState.observe(viewLifecycleOwner) { isEnabled ->
            binding.optionSubmit.isEnabled = isEnabled
        }
    }

    private fun observeEvents() {
        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            dismiss()
        }
    }
}
