/*
 * Shows the incoming-call screen and passes the user's choices to the view model. The binding is
 * inflated in onCreateView. onViewCreated then injects, builds the view model from the injected
 * factory, passes the host's router, observes view state, asks the view model to load the screen
 * and wires the buttons. Each state update sets the caller's name, the accept button text, the
 * extra button's visibility and the avatar. The binding exists only between onCreateView and
 * onDestroyView, so every use goes through the nullable reference.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallIncomingV2Binding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallViewState
import com.dortevik.mobile.ui.v2.call.callincoming.notification.IncomingCallNotificationActivity
import com.dortevik.mobile.ui.v2.call.callincoming.viewmodel.IncomingCallViewModelImpl
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.squareup.picasso.Picasso

import javax.inject.Inject

class IncomingCallFragment : Fragment() {
    companion object {
        const val FRAGMENT_TAG = "incoming_call_fragment_tag"

        @JvmStatic
        fun newInstance(): IncomingCallFragment {
            val fragment = IncomingCallFragment()
            return fragment
        }
    }

    private lateinit var viewModel: IncomingCallViewModelImpl
    /**
     * Set to null in onDestroyView so the fragment holds no views after they are gone.
     */
    private var binding: FragmentCallIncomingV2Binding? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * One transform is reused for every avatar load.
     */
    private val transform = CircleTransform()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCallIncomingV2Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as IncomingCallNotificationActivity).incomingCallComponent.inject(this)

        // Injection above must run first, because viewModelFactory is unset until then. The view
        // model is scoped to this fragment.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(IncomingCallViewModelImpl::class.java)
        (activity as? IncomingCallNotificationActivity)?.router?.let(viewModel::setRouter)

        // Tied to viewLifecycleOwner, so renders stop once the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner, Observer(this::render))
        // Called after observing, so the state this sets is rendered.
        viewModel.onStartScreen()

        setupCallActionButtonListeners()
    }

    private fun render(viewState: IncomingCallViewState){
        binding?.let {
            it.callerNameTextView.text = viewState.nameOrPhoneNumber
            // Multiline means more than one call is known. With one active and one ringing call,
            // the button reads accept-and-hold and the end-current button shows.
            it.incomingCallAcceptBtn.text = getString(if(viewState.isMultilineCall) R.string.call_incoming_accept_and_hold_current else R.string.phone_call_accept)
            it.incomingCallAcceptEndCurrent.isVisible = viewState.isMultilineCall
            Picasso.get()
                    .load(viewState.avatarUri)
                    .placeholder(R.drawable.ic_avatar)
                    .transform(transform)
                    .into(it.callerAvatarImageView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Needs the binding, so it must run after onCreateView. onViewCreated calls it.
     */
    private fun setupCallActionButtonListeners() {
        binding?.let {
            it.incomingCallAcceptBtn.setImageButtonClickListener { viewModel.acceptCall() }
            it.incomingCallEndBtn.setImageButtonClickListener { viewModel.declineCall() }
            it.incomingCallAcceptEndCurrent.setOnClickListener { viewModel.acceptAndEndCurrentCall() }
        }
    }
}
