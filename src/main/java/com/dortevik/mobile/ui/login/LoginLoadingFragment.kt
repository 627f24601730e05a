/*
 * Shows the login loading layout through view binding and holds that binding only while the
 * fragment's view exists.
 */
package com.dortevik.mobile.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dortevik.mobile.databinding.FragmentLoginLoadingBinding

class LoginLoadingFragment : Fragment() {

    private var _binding: FragmentLoginLoadingBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentLoginLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view be released; reading binding after this
        // throws.
        _binding = null
    }
}
