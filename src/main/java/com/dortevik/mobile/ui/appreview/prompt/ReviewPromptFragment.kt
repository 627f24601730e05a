/*
 * Shows a bottom-sheet rating prompt with three options, and each tap only calls
 * ReviewPromptViewModel. The fragment acts on the view model's events rather than in the click
 * handlers. A five-star choice hands off to the activity-scoped AppReviewViewModel, an issue
 * report opens HelpActivity, and every path ends with dismiss().
 */
package com.dortevik.mobile.ui.appreview.prompt

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogRatingsV2Binding
import com.dortevik.mobile.ui.HelpActivity
import com.dortevik.mobile.ui.home.AppReviewViewModel
import com.dortevik.mobile.utilities.getStringWithAppName

class ReviewPromptFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment, so creating the sheet creates this view model and runs its init
     * work.
     */
    private val viewModel: ReviewPromptViewModel by viewModels()
    /**
     * Shared with the host activity, so the store review is run by a view model that outlives the
     * dismissed sheet.
     */
    private val homeViewModel: AppReviewViewModel by activityViewModels()
    private var _binding: FragmentDialogRatingsV2Binding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; outside that
     * window the !! throws.
     */
    private val binding get() = _binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, or it does not apply to the
        // sheet.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogRatingsV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.internalReviewTitle.text = getStringWithAppName(R.string.RatingViewTitleAndroid)
        setClickListeners()
        observeEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding on to the destroyed view hierarchy.
        _binding = null
    }

    private fun setClickListeners() {
        binding.optionRateFiveStars.setOnClickListener {
            viewModel.rateFiveStars()
        }
        binding.optionReportIssues.setOnClickListener {
            viewModel.reportIssues()
        }
        binding.optionNotNow.setOnClickListener {
            viewModel.close()
        }
    }

    private fun observeEvents() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so these
        // handlers never run against a cleared binding.
        viewModel.requestReview.observe(viewLifecycleOwner) {
            // The review request goes to the activity-scoped view model before dismiss removes
            // this sheet.
            homeViewModel.startPlayMarketReview()
            dismiss()
        }
        viewModel.navigateToHelpEvent.observe(viewLifecycleOwner) {
            startActivity(Intent(requireActivity(), HelpActivity::class.java))
            dismiss()
        }
        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            dismiss()
        }
    }

    companion object {
        const val REVIEW_PROMPT_FRAGMENT_TAG = "review_prompt_fragment_tag"
        @JvmStatic fun newInstance(): ReviewPromptFragment = ReviewPromptFragment()
    }

}
