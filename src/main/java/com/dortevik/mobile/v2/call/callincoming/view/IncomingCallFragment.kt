/*
 * Shows the incoming-call screen and forwards the user's answer to a view model. Views are
 * inflated in onCreateView, and dependencies are injected from the host activity in onViewCreated
 * before the view model is fetched. Button clicks go to the view model as accept, decline or
 * accept-and-end-current actions. View-state updates flow back through render while the fragment
 * is started, and collection is stopped again in onStop.
 */
package com.dortevik.mobile.v2.call.callincoming.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallIncomingV2Binding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.v2.call.callincoming.IncomingCallViewState
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationActivity
import com.dortevik.mobile.v2.call.callincoming.viewmodel.IncomingCallViewModelImpl
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import com.dortevik.mobile.v2.call.explanation.getContactIconRes
import com.dortevik.mobile.v2.call.explanation.getExplanationText
import com.dortevik.mobile.v2.call.explanation.getWhoCallName
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlinx.coroutines.Job

class IncomingCallFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentCallIncomingV2Binding? = null
    /**
     * Reading this outside that window throws a NullPointerException.
     */
    private val binding: FragmentCallIncomingV2Binding
        get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: IncomingCallViewModelImpl
    private var stateSubscriberJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCallIncomingV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as IncomingCallNotificationActivity).incomingCallComponent.inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(IncomingCallViewModelImpl::class.java)
        (activity as? IncomingCallNotificationActivity)?.router?.let {
            viewModel.setRouter(it)
        }
        viewModel.onStartScreen()
        setupCallActionButtonListeners()
        setupCompanyNameView()
    }

    override fun onStart() {
        super.onStart()
        // A new collecting job is started on each onStart and cancelled in onStop, so only one
        // collection runs at a time.
        stateSubscriberJob = lifecycleScope.launchWhenStarted {
            viewModel.viewState.collect { render(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        stateSubscriberJob?.cancel()
    }

    @VisibleForTesting
    internal fun render(viewState: IncomingCallViewState) {
        // The name is set first because the number's visibility below compares against this text.
        binding.callerNameTextView.text = viewState.contact.getContactName(requireContext())
        val callerNumberInFormat = AbsPhoneNumberFormatter.getNumberInFormat(viewState.contactNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS_AND_BRACKETS)

        // The number is shown only for non-extension contacts with a non-empty number whose
        // displayed name does not match that number. This avoids showing the same number twice
        // when the name falls back to it.
        binding.callerNumber.visibility = if(viewState.contact !is Contact.Extension &&
            viewState.contactNumber.isNotEmpty() &&
            !ContactUtils.compareNumbers(binding.callerNameTextView.text.toString(), viewState.contactNumber)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The text is set even when the view is hidden.
        binding.callerNumber.text = callerNumberInFormat

        // During a multiline call the main button accepts and holds the current call, and a
        // separate button to accept and end the current call is revealed.
        binding.incomingCallAcceptBtn.setText(getString(if (viewState.isMultilineCall) R.string.CallIncomingAcceptAndHoldCurrent else R.string.Accept))
        binding.incomingCallAcceptEndCurrent.visibility = if (viewState.isMultilineCall) View.VISIBLE else View.GONE

        // The contact icon is shown as a placeholder while the avatar loads, and the image is
        // cropped by the shared circle transform.
        Picasso.get()
            .load(viewState.contact.getAvatarUri())
            .placeholder(viewState.contact.getContactIconId())
            .transform(transform)
            .into(binding.callerAvatarImageView)

        renderCallExplanation(viewState.callExplanation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so they are not held after the view hierarchy is destroyed.
        _binding = null
    }

    private fun setupCallActionButtonListeners() {
        binding.incomingCallAcceptBtn.setImageButtonClickListener {
            viewModel.acceptCall()
        }
        binding.incomingCallEndBtn.setImageButtonClickListener {
            viewModel.declineCall()
        }
        // Uses a plain click listener, unlike the two image buttons above.
        binding.incomingCallAcceptEndCurrent.setOnClickListener {
            viewModel.acceptAndEndCurrentCall()
        }
    }

    private fun setupCompanyNameView() {
        binding.companyCall.text = getStringWithAppName(R.string.AppNameCall)
    }

    private fun renderCallExplanation(callExplanation: CallExplanation?) {
        // A null explanation hides the whole panel and returns early.
        callExplanation ?: run {
            binding.callExplanationView.visibility = View.GONE
            return
        }
        binding.callExplanationView.visibility = View.VISIBLE
        binding.whoCallNameView.text = callExplanation.getWhoCallName(requireContext())
        binding.callExplanationText.text = callExplanation.getExplanationText(requireContext())
        binding.whoCallIcon.setImageResource(callExplanation.getContactIconRes())
    }

    companion object {
        @JvmStatic
        fun newInstance() = IncomingCallFragment()

        /**
         * Tag under which the host can add or find this fragment.
         */
        const val FRAGMENT_TAG = "incoming_call_fragment_tag"
    }
    /**
     * One transform instance is reused for every render.
     */
    private val transform = CircleTransform()

}
