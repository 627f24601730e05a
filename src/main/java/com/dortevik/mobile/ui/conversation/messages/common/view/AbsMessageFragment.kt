/*
 * Base fragment for message screens that inflates the view binding chosen by a subclass and
 * exposes it only between onCreateView and onDestroyView. While the fragment is started, it hides
 * the home bottom menu and applies the back button state, and it undoes both when stopped. If the
 * subclass returns a bottom view, a bottom insets controller is tied to the fragment lifecycle.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.common.insets.BottomInsetsController
import com.dortevik.mobile.ui.home.HomeActivity

abstract class AbsMessageFragment<Binding : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> Binding
) : BaseFragment() {

    companion object {

        fun getCountryWithPlusFormat(number: String): String =
            PhoneNumberFormatter.getNumberInFormat(
                number,
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
            )
    }

    private var _binding: Binding? = null

    protected var showBackButton: Boolean = true


    private var bottomInsetsController: BottomInsetsController? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null outside that span.
     */
    protected val binding
        get() : Binding =
            _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = bindingInflater(inflater, container, false)

        // No controller is made when getAlignedBottomView returns null, and the mini player view
        // from the host activity may itself be null.
        bottomInsetsController = getAlignedBottomView()?.let { bottomView ->
            BottomInsetsController(
                lifecycle = lifecycle,
                mainView = bottomView,
                playerView = activity?.findViewById(R.id.miniPlayerFragment)
            )
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        if (requireActivity() is HomeActivity) {
            (requireActivity() as HomeActivity).showBottomMenu(false)
        }

        // This runs on every start, so a subclass that changes showBackButton before onStart sees
        // the new value applied.
        showBackButton(showBackButton)
    }

    override fun onStop() {
        super.onStop()

        if (requireActivity() is HomeActivity) {
            (requireActivity() as HomeActivity).showBottomMenu(true)
        }
        // The subtitle is cleared on every stop, even if this screen never set one.
        setSubtitle(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The mini player's padding is reset to zero only on API 35 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
           activity?.findViewById<View>(R.id.miniPlayerFragment)?.setPadding(0,0,0,0)
        }

        // Dropping the binding here lets the view hierarchy be released while the fragment
        // instance lives on.
        _binding = null
    }

    abstract fun getAlignedBottomView(): View?
}
