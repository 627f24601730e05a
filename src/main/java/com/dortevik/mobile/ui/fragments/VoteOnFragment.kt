/*
 * Shows a fixed web page in a WebView with JavaScript enabled and sets the screen title each time
 * the fragment starts.
 */
package com.dortevik.mobile.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentVoteOnBinding
import com.dortevik.mobile.ui.BaseFragment

private const val VOTE_ON_URL = "https://vote.example"

class VoteOnFragment : BaseFragment() {
    private var _binding: FragmentVoteOnBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentVoteOnBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        setTitle(getString(R.string.VoteOnNextFeatures))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.webView) {
            loadUrl(VOTE_ON_URL)
            settings.javaScriptEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be released while the fragment instance
        // stays alive.
        _binding = null
    }
}
