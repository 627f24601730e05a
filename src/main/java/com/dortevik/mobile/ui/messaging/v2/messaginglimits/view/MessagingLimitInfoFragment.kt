/*
 * Shows a bottom sheet that describes one messaging limit. The limit passed to newInstance is
 * stored in the fragment arguments, read back in onCreate and handed to the view model. The view
 * model's state stream then drives render, which fills in the title, remaining amount, progress
 * indicator and explanation texts. Taps on either button go to the view model, and its
 * CloseScreenViewEffect dismisses the sheet. The binding exists only between onCreateView and
 * onDestroyView, and any binding access outside that window throws.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.view

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitPriority
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogMessagingLimitInfoBinding
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getText
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.LimitName
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.LimitProgressState
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.LimitValuesExplanationState
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.MessagingLimitIInfoViewModel
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.MessagingLimitInfoViewEffect
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.MessagingLimitInfoViewState
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel.RemainingValueState

/**
 * Fragment for displaying information about a specific messaging limit.
 */
class MessagingLimitInfoFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Bundle key that newInstance writes and onCreate reads; both sides must use the same key,
         * or onCreate finds no limit and throws.
         */
        private const val LIMIT_DATA = "limit_data"

        /**
         * Creates a new instance of MessagingLimitInfoFragment.
         *
         * @param limit The limit to display information for.
         * @return A new instance of MessagingLimitInfoFragment.
         */
        fun newInstance(limit: MessagingLimitDomainModel): MessagingLimitInfoFragment {
            // Passing the limit through arguments instead of a constructor lets the framework
            // recreate the fragment with the same limit after a configuration change or process
            // restart.
            val fragment = MessagingLimitInfoFragment()
            val args = Bundle()

            args.putParcelable(LIMIT_DATA, limit)

            fragment.arguments = args

            return fragment
        }
    }

    private val viewModel by viewModels<MessagingLimitIInfoViewModel>()

    private var _binding: FragmentDialogMessagingLimitInfoBinding? = null
    /**
     * checkNotNull throws IllegalStateException if the binding is read before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 (TIRAMISU) added a typed getParcelable overload. Older versions use the
        // deprecated untyped call with a safe cast, which is why DEPRECATION is suppressed. A
        // missing argument, or a value of another type, gives null and ends in the
        // IllegalArgumentException below.
        val limit = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                arguments?.getParcelable(LIMIT_DATA, MessagingLimitDomainModel::class.java)
            }

            else -> {
                arguments?.getParcelable<Parcelable>(LIMIT_DATA) as? MessagingLimitDomainModel
            }
        } ?: throw IllegalArgumentException("Limit is null")

        // This runs on every onCreate, including after recreation, and the view model from
        // viewModels() may already exist from before that.
        viewModel.initViewModel(limit)

        // The style must be set here, before onCreateDialog runs, because that method reads the
        // resulting theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the dialog fragment attaches the returned root itself.
        _binding = FragmentDialogMessagingLimitInfoBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme returns the style set by setStyle in onCreate.
        return BaseBottomSheetDialog(requireContext(), theme).apply {
            setHideable(true)
            setFullscreenDialog(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setClickListeners()

        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy;
        // later binding reads fail fast instead.
        _binding = null

        super.onDestroyView()
    }

    private fun setClickListeners() {
        // Both buttons make the same view model call. The sheet closes only when the view model
        // emits CloseScreenViewEffect, which renderEffects handles.
        binding.closeButton.setOnClickListener {
            viewModel.closeClicked()
        }

        binding.gotItButton.setOnClickListener {
            viewModel.closeClicked()
        }
    }

    /**
     * Observes the view state and updates the UI accordingly.
     */
    private fun observeViewState() {
        viewModel.viewStates().observe(this) { state ->
            render(state)
        }
    }

    /**
     * Observes the view effects and updates the UI accordingly.
     */
    private fun observeViewEffects() {
        viewModel.viewEffects().observe(this) { effect ->
            renderEffects(effect as MessagingLimitInfoViewEffect)
        }
    }

    /**
     * Renders the view state to the UI.
     *
     * @param viewState The view state to render.
     */
    private fun render(viewState: MessagingLimitInfoViewState) {

        with(binding.limitTitle) {
            text = viewState.limitTitle.getText(requireContext())
        }

        with(binding.usageLabel) {
            // This when is exhaustive over LimitName, so adding a constant needs a matching label
            // string here.
            val usageLabelText = when (viewState.limitTitle) {
                LimitName.MESSAGE_USAGE -> R.string.MessageUsageLeft
                LimitName.MESSAGE_STORAGE -> R.string.MessageStorageLeft
            }
            this.text = getText(usageLabelText)
        }

        with(binding.remainValue) {
            // For example, SmsCountValue with count 12 formats NSms with 12, and
            // StoragePercentValue formats NPercent with its percent.
            val remainValueText = when (val remainingValue = viewState.remainingValue) {
                is RemainingValueState.SmsCountValue -> getString(
                    R.string.NSms,
                    remainingValue.count
                )

                is RemainingValueState.StoragePercentValue -> getString(
                    R.string.NPercent,
                    remainingValue.percent
                )
            }
            text = remainValueText
        }

        with(binding.limitProgressIndicator) {
            val limitProgress: LimitProgressState = viewState.limitProgress

            setProgress(limitProgress.usagePercent)
            // HIGH priority uses const_1; every other priority uses const_5.
            setIndicatorColor(
                ContextCompat.getColor(
                    this.context,
                    if (limitProgress.priority == MessagingLimitPriority.HIGH) R.color.const_1 else R.color.const_5
                )
            )
        }

        with(binding.usageExplanation) {
            // usageExplanation and limitExplanation branch on the same state, so they are hidden
            // or shown together. Each branch sets visibility explicitly because render can run
            // again on the same views with a different state.
            when (val limitValuesExplanation = viewState.limitValuesExplanation) {
                is LimitValuesExplanationState.NotAvailable -> {
                    visibility = View.GONE
                }

                is LimitValuesExplanationState.MessagesUsageValues -> {
                    // The arguments go in the order usage, limit, usagePercent and must match the
                    // placeholders in MessageUsageExplanation.
                    text = getString(
                        R.string.MessageUsageExplanation,
                        limitValuesExplanation.usage,
                        limitValuesExplanation.limit,
                        limitValuesExplanation.usagePercent
                    )
                    visibility = View.VISIBLE
                }
            }
        }

        with(binding.limitExplanation) {
            when (val limitValuesExplanation = viewState.limitValuesExplanation) {
                is LimitValuesExplanationState.NotAvailable -> {
                    visibility = View.GONE
                }

                is LimitValuesExplanationState.MessagesUsageValues -> {
                    text = getText(R.string.MonthlyPlan)
                    visibility = View.VISIBLE
                }
            }
        }

        with(binding.messagingLimitDescription) {
            text = viewState.limitDescription.getText(requireContext())
        }
    }

    /**
     * Renders the view effects.
     *
     * @param viewEffect    The view effect to render.
     */
    private fun renderEffects(viewEffect: MessagingLimitInfoViewEffect) {
        // Only CloseScreenViewEffect acts here; any other effect is ignored.
        when (viewEffect) {
            is MessagingLimitInfoViewEffect.CloseScreenViewEffect -> {
                dismiss()
            }

            else -> {
                // Don't process effect
            }
        }
    }
}
