/*
 * Shows the login loading screen by rendering whatever view state its view model publishes. The
 * binding exists only between onCreateView and onDestroyView. Observation is tied to the view
 * lifecycle owner, so renders stop once the view is destroyed. Each render shows or hides the
 * loading image and moves the progress indicator to match.
 */
package com.dortevik.mobile.ui.login.loading

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentLoginLoadingBinding

class LoginLoadingFragment : Fragment() {

    private var _binding: FragmentLoginLoadingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    private val viewModel: LoginLoadingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep a destroyed view.
        _binding = null
    }

    private fun observeViewState() {
        with(viewModel) {
            viewStates().observe(viewLifecycleOwner) { viewState -> renderState(viewState) }
        }
    }

    private fun renderState(viewState: LoginLoadingViewState) {
        binding.run {
            val isBackgroundImageVisible = viewState.isBackgroundImageVisible
            loadingImage.visibility = when {
                isBackgroundImageVisible -> View.VISIBLE
                else -> View.GONE
            }
            // Builds new layout params on each render. With the image shown, the progress sits at
            // the bottom centre, raised by the logo-top dimension. Without it, the progress is
            // centred with no margin.
            loadingProgress.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = when {
                    isBackgroundImageVisible -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    else -> Gravity.CENTER
                }
                bottomMargin = when {
                    isBackgroundImageVisible -> resources.getDimensionPixelSize(R.dimen.login_screen_logo_top)
                    else -> 0
                }
            }
        }
    }
}
