/*
 * Shows the login start screen, sends its button clicks to the activity-wide login model, and
 * renders state from two models. Taps on the login, email-login and select-app buttons, and a long
 * press on the logo, become LoginUserAction values passed to the shared LoginViewModel.
 * StartViewModel supplies LiveData that shows or hides the email and access-code buttons, and
 * one-shot effects that open the IAM login activity. The logo follows LoginViewModel's logoState
 * flow: it is drawn only in the start-screen state and hidden otherwise. All observers are set up
 * in onViewCreated and tied to the view lifecycle, so they stop when the view is destroyed.
 */
package com.dortevik.mobile.ui.login.start.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentStartBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.login.iam.view.IamLoginActivity
import com.dortevik.mobile.ui.login.main.viewmodel.LoginUserAction
import com.dortevik.mobile.ui.login.main.viewmodel.LoginViewModel
import com.dortevik.mobile.ui.login.main.viewmodel.LogoInfo
import com.dortevik.mobile.ui.login.main.viewmodel.LogoState
import com.dortevik.mobile.ui.login.start.viewmodel.StartViewEffect
import com.dortevik.mobile.ui.login.start.viewmodel.StartViewModel
import com.dortevik.mobile.ui.login.start.viewmodel.StartViewState
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.launch

/**
 * Start fragment for the Login Activity
 */
class StartFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this fragment and the activity's other screens share one
     * LoginViewModel; StartViewModel below lives only as long as this fragment.
     */
    private val loginViewModel by activityViewModels<LoginViewModel>()
    private val startViewModel by viewModels<StartViewModel>()

    private var _binding: FragmentStartBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        setupFields()
        observeLogoState()
        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy while
        // the fragment object itself survives.
        _binding = null
    }

    private fun setupClickListeners() {
        binding.apply {
            loginButton.setOnClickListener {
                loginViewModel.handle(LoginUserAction.OpenLoginForm)
            }

            loginEmailButton.setOnClickListener {
                loginViewModel.handle(LoginUserAction.OpenIamLoginForm)
            }

            changeAccessCodeButton.setOnClickListener {
                loginViewModel.handle(LoginUserAction.SelectApp)
            }

            loginLogo.setOnLongClickListener {
                loginViewModel.handle(LoginUserAction.OpenDebugMenu)
                // Returning true consumes the long press, so no ordinary click is also delivered
                // to the logo.
                return@setOnLongClickListener true
            }
        }
    }

    private fun setupFields() {
        binding.apply {
            loginVersion.text = SystemUtils.getVersion(context)
        }
    }

    private fun observeViewState() {
        startViewModel.viewStates().observe(viewLifecycleOwner) { viewState ->
            renderState(viewState)
        }
    }

    private fun observeViewEffects() {
        // The cast throws ClassCastException if the model ever emits an effect that is not a
        // StartViewEffect.
        startViewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            renderViewEffects(viewEffect as StartViewEffect)
        }
    }

    private fun observeLogoState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it is cancelled on stop and
            // starts again from the flow on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.logoState.collect { logoState: LogoState ->
                    when (logoState) {

                        is LogoState.LogoOnStartScreen -> {
                            renderLogo(logoState.logoInfo)
                        }

                        // Both states hide the logo because here it belongs only on the start
                        // screen.
                        LogoState.NotInitialized, is LogoState.LogoOnLoginForm -> {
                            renderLogo(null)
                        }
                    }
                }
            }
        }
    }

    private fun renderState(viewState: StartViewState) {
        binding.apply {
            // GONE removes the button from the layout, so the remaining buttons close up rather
            // than leave a gap.
            loginEmailButton.visibility = if (viewState.isSignInWithEmailAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
            changeAccessCodeButton.visibility = if (viewState.isSelectAppAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun renderViewEffects(viewEffect: StartViewEffect) {
        when (viewEffect) {
            StartViewEffect.ShowLoginWithEmailScreen -> startActivity(Intent(context, IamLoginActivity::class.java))
        }
    }

    private fun renderLogo(logoInfo: LogoInfo?) {
        binding.loginLogo.run {
            when (logoInfo) {
                // INVISIBLE keeps the logo's space, so the buttons do not shift when it reappears.
                null -> visibility = View.INVISIBLE

                LogoInfo.LogoDefault -> {
                    // Clears any image an earlier file load put in the view, so the default
                    // background is not covered.
                    setImageDrawable(null)
                    setBackgroundResource(R.drawable.ic_start_logo)
                    visibility = View.VISIBLE
                }

                is LogoInfo.LogoFile -> {
                    // Removes the default background so it does not show behind or around the
                    // loaded file image.
                    setBackgroundResource(0)

                    // Picasso decodes the file in the background; the view becomes visible at once
                    // and the image appears once loading finishes.
                    Picasso.get()
                        .load(File(logoInfo.filePath))
                        .into(this)

                    visibility = View.VISIBLE
                }
            }
        }
    }
}
