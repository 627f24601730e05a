/*
 * Collects a six-digit verification code from an on-screen dialpad or a clipboard paste, and hands
 * it to the view model for checking once all six digits are present. Dialpad keys and pastes
 * change the shared SixDigitsModel field, and the listener attached to it in onCreate hides the
 * error line and submits the full code. View states from the view model drive the resend button
 * and the explanation text. View effects post a success fragment result or show errors. The
 * binding exists only between onCreateView and onDestroyView, so the model listener, which reads
 * it, relies on digits changing only while the view exists.
 */
package com.dortevik.mobile.ui.login.verification.checkcode.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentVerificationCheckCodeBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.login.verification.checkcode.viewmodel.VerificationCheckCodeViewModel
import com.dortevik.mobile.ui.login.verification.checkcode.viewmodel.VerificationCheckCodeViewState
import com.dortevik.mobile.ui.theme.getAppColors
import com.dortevik.mobile.ui.views.DialpadViewV2
import com.dortevik.mobile.utilities.ScreenUtils
import com.dortevik.mobile.utilities.SixDigitsModel
import com.dortevik.mobile.utilities.setBoldOnSubstring
import com.dortevik.mobile.utilities.setTitleColorWithColorInt
import java.util.regex.Pattern

class VerificationCheckCodeFragment : BaseFragment() {
    private var _binding: FragmentVerificationCheckCodeBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val verificationViewModel: VerificationCheckCodeViewModel by viewModels()
    /**
     * Held by the fragment rather than the view, so entered digits survive view recreation within
     * the same fragment instance.
     */
    private val verificationCodeInputData = SixDigitsModel()

    companion object {
        // Captures the first run of six consecutive digits anywhere in the text, so "code 1234567"
        // yields "123456".
        private const val SIX_DIGITS_PATTERN = "([0-9]{6})"
        // Given in dp and converted to pixels when the popup is built.
        private const val PASTE_WINDOW_WIDTH = 100
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVerificationCheckCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, not per view, so view recreation does not stack
        // listeners.
        verificationCodeInputData.addListener(object : SixDigitsModel.Listener {
            override fun onChanged(data: SixDigitsModel) {
                onVerificationCodeInputUpdated(data)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed with viewLifecycleOwner so updates stop before the binding is cleared.
        verificationViewModel.viewStates().observe(this@VerificationCheckCodeFragment.viewLifecycleOwner) { viewState ->
            render(viewState)
        }
        verificationViewModel.viewEffects().observe(viewLifecycleOwner) {
            // Each effect is cast to VerificationCheckCodeEffect before renderEffects dispatches
            // it.
            renderEffects(it as VerificationCheckCodeViewModel.VerificationCheckCodeEffect)
        }

        binding.resendCodeButton.setOnClickListener {
            verificationViewModel.requestCode()
        }
        binding.codeVerificationDialpadView.setLisener(object : DialpadViewV2.KeyClickListener {
            override fun onKeyPressed(keyCode: Int) {
                onDialpadKeyPressed(keyCode)
            }

        })

        // The indicator shows the same model instance that the dialpad and paste paths modify.
        binding.sixDigitsIndicator.setData(verificationCodeInputData)

        val inflater = LayoutInflater.from(requireContext())
        // Inflated once per view and reused by every popup; its click listener is replaced on each
        // long press, so it always dismisses the newest popup.
        val pasteContentView = inflater.inflate(R.layout.layout_paste_window, null)
        binding.sixDigitsIndicator.setOnLongClickListener {
            // The last argument makes the popup focusable.
            PopupWindow(
                pasteContentView,
                ScreenUtils.dpToPx(PASTE_WINDOW_WIDTH.toFloat()),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            ).apply {
                this.elevation = 100f
                pasteContentView.setOnClickListener {
                    verifyCodeAndPaste()
                    dismiss()
                }
                showAsDropDown(it)
            }
            // Returning true consumes the long click.
            true
        }
        binding.resendCodeButton.setTextAppearance(R.style.VerifyTextStyle)
        setupMenuOptions()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupMenuOptions() {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_help, menu)
                val menuItem = menu.findItem(R.id.menu_help)
                menuItem.setTitleColorWithColorInt(requireContext(), requireContext().getAppColors().primaryColor)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.menu_help) {
                    openHelpScreen()
                    return true
                }
                return false
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun renderEffects(effect: VerificationCheckCodeViewModel.VerificationCheckCodeEffect) {
        when (effect) {
            VerificationCheckCodeViewModel.VerificationCheckCodeEffect.VerificationCompleted -> {
                // Posted on the activity's fragment manager, so the listener for "mfa_request_key"
                // must be registered on that same manager to receive it.
                requireActivity().supportFragmentManager.setFragmentResult(
                    "mfa_request_key",
                    bundleOf("mfa_request_result_is_success" to true)
                )
            }
            VerificationCheckCodeViewModel.VerificationCheckCodeEffect.ShowErrorEffect -> {
                showCommonServerErrorSnackbar()
            }
            VerificationCheckCodeViewModel.VerificationCheckCodeEffect.InvalidCodeEffect -> {
                showErrorCode(R.string.SmsVerificationErrorWrongCode)
            }
            VerificationCheckCodeViewModel.VerificationCheckCodeEffect.TooManyAttemptsEffect -> {
                showErrorCode(R.string.TooManyAttempts)
            }
        }
    }

    /**
     * The message stays visible until the next change to the code input hides it.
     */
    private fun showErrorCode(stringId: Int) {
        binding.viewCodeError.visibility = View.VISIBLE
        binding.viewCodeError.text = getString(stringId)
    }

    private fun openHelpScreen() {
        findNavController().navigate(
            VerificationCheckCodeFragmentDirections.actionToHelpFragment()
        )
    }

    /**
     * Any edit hides the previous error. Submission happens only at exactly six digits: entering
     * the fifth digit does nothing, and entering the sixth sends the code.
     */
    private fun onVerificationCodeInputUpdated(data: SixDigitsModel) {
        binding.viewCodeError.visibility = View.INVISIBLE
        if (data.size == 6) {
            verificationViewModel.verifyCode(data.toString())
        }
    }

    /**
     * Returns without changes when the clipboard is empty, is not plain text, or holds no
     * six-digit run. Only the first clip item is read.
     */
    private fun verifyCodeAndPaste() {
        val clipboard = requireActivity().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClipDescription ?: return
        if (!clipboard.hasPrimaryClip() || clip.hasMimeType(MIMETYPE_TEXT_PLAIN).not()) {
            return
        }
        val primaryClip = clipboard.primaryClip ?: return
        // A null item text becomes the string "null", which then fails the match.
        var clipText = primaryClip.getItemAt(0).text.toString()
        val pattern = Pattern.compile(SIX_DIGITS_PATTERN)
        val matcher = pattern.matcher(clipText)
        if (matcher.find()) {
            clipText = matcher.group(1) ?: return
            // Replaces the whole model content with the six matched digits.
            verificationCodeInputData.set(clipText)
        }
    }

    private fun onDialpadKeyPressed(keyCode: Int) {
        when {
            // DEL drops the last digit. Keys outside 0–9 are ignored.
            keyCode == KeyEvent.KEYCODE_DEL -> verificationCodeInputData.removeLast()
            keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // Digit key codes are consecutive, so subtracting KEYCODE_0 gives the digit:
                // KEYCODE_7 minus KEYCODE_0 is 7.
                verificationCodeInputData.add(keyCode - KeyEvent.KEYCODE_0)
            }
        }
    }

    /**
     * Order matters: renderTime runs after renderLoading and sets isEnabled again, so the button's
     * final enabled state follows resendTime, except that loading keeps it disabled.
     */
    private fun render(viewState: VerificationCheckCodeViewState) {
        renderLoading(viewState.isLoading)
        renderEmail(viewState.email)
        renderTime(viewState.resendTime)
        if (viewState.isLoading) binding.resendCodeButton.isEnabled = false
    }

    private fun renderEmail(email: String?) {
        // A null or empty email falls back to a generic phrase, which is then bolded inside the
        // message instead.
        val email = if (email.isNullOrEmpty()) {
            getString(R.string.YourEmail)
        } else {
            email
        }
        val message = getString(R.string.SendCodeOnYourEmail, email)
        binding.verificationExplanation.text = setBoldOnSubstring(message, email)
    }

    private fun renderTime(resendTime: Long?) {
        // A pending countdown disables resend. Null means resend is allowed now.
        if (resendTime == null) {
            binding.resendCodeButton.isEnabled = true
        } else {
            binding.resendCodeButton.isEnabled = false
        }
        binding.resendCodeButton.setText(getResendButtonText(resendTime))
    }

    /**
     * Appends the remaining countdown only while one exists.
     */
    private fun getResendButtonText(resendTime: Long?): String {
        return if (resendTime == null) {
            getString(R.string.SmsVerificationButtonResendCode)
        } else {
            "${getString(R.string.SmsVerificationButtonResendCode)} in ${resendTime.format()}"
        }
    }

    /**
     * Treats the value as milliseconds: 3,725,000 gives 3725 s, so 1 hour, 2 minutes, 5 seconds,
     * formatted as "1:02:05". Hours wrap at 24, so 25 hours shows as "1:00:00". The format uses
     * the default locale.
     */
    private fun Long.format(): String {
        val seconds = (this / 1000 % 60).toInt()
        val minutes = (this / (1000 * 60) % 60).toInt()
        val hours = (this / (1000 * 60 * 60) % 24).toInt()
        return String.format("%d:%02d:%02d", hours, minutes, seconds)
    }

    private fun renderLoading(isLoading: Boolean) {
        // The button's enabled state set here is overwritten by renderTime, which render calls
        // next.
        binding.resendCodeButton.isEnabled = !isLoading
        binding.resendCodeButton.setLoading(isLoading)
    }

    override fun onDestroyView() {
        // Dropping the reference keeps the fragment from holding destroyed views; any later
        // binding access throws.
        _binding = null
        super.onDestroyView()
    }

}
