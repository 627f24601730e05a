/*
 * Shows the legal text with clickable links and an accept button inside the login navigation
 * graph. Accepting starts the terms activity and then leaves this screen. Pressing back posts a
 * cancellation result to the activity's fragment manager and then leaves this screen. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.login.legal.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.navigation.fragment.findNavController

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentLoginLegalBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.TermsActivity

class LegalFragment : BaseFragment() {

    /**
     * Enabled from creation, so it takes every back press while registered. It posts the cancel
     * result before popping so a listener on the activity's fragment manager can react.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().supportFragmentManager
                .setFragmentResult("legal_request_result_cancelled", Bundle.EMPTY)
            findNavController().popBackStack()
        }
    }

    private var _binding: FragmentLoginLegalBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLoginLegalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.acceptButton.setOnClickListener { showTermsScreen() }
        // A missing argument or bundle selects the standard legal text.
        val isRegus = arguments?.getBoolean("is_regus") ?: false
        LegalLinkHelper.applyLegalLinkFor(binding.legalText, isRegus, requireContext())
        setTitle(getString(R.string.Legal))
        showBackButton(false)
        // Bound to the view lifecycle, so the callback is removed with the view and is not added
        // twice on recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showTermsScreen() {
        val intent = Intent(context, TermsActivity::class.java)
        // Launched through the activity with request code 10, so the result goes to the activity.
        // This fragment pops right away without waiting, and it posts no cancel result.
        ActivityCompat.startActivityForResult(requireActivity(), intent, 10, null)
        findNavController().popBackStack()
    }
}
