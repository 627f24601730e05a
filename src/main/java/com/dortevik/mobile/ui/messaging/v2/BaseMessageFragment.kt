/*
 * Gives the v2 messaging fragments a shared base that inflates a ViewBinding through the inflater
 * passed to the constructor, exposes it through a non-null accessor and drops it when the view is
 * destroyed. Between onStart and onStop it hides the HomeActivity bottom menu and applies the
 * back-button flag. onStop shows the menu again and clears the subtitle, so the next screen starts
 * without either.
 */
package com.dortevik.mobile.ui.messaging.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.home.HomeActivity

/**
 * Base class for the v2 messaging fragments. Owns the ViewBinding lifecycle, hides the bottom menu
 * while the fragment is started and shows the back button according to [showBackButton].
 */
open class BaseMessageFragment<Binding : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> Binding
) : BaseFragment() {
    private var _binding: Binding? = null
    protected var showBackButton = true

    /**
     * Unwraps with !!, so reading it before onCreateView or after onDestroyView throws.
     */
    protected val binding: Binding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        if (requireActivity() is HomeActivity) {
            (requireActivity() as HomeActivity).showBottomMenu(false)
        }
        // The flag is read here, so subclasses must set it before onStart; a later change shows
        // only at the next start.
        showBackButton(showBackButton)
    }

    override fun onStop() {
        super.onStop()
        if (requireActivity() is HomeActivity) {
            (requireActivity() as HomeActivity).showBottomMenu(true)
        }

        setSubtitle(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped to let the old view
        // hierarchy be released.
        _binding = null
    }

    companion object {
        fun getCountryWithPlusFormat(number: String): String {
            return PhoneNumberFormatter.getNumberInFormat(number, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)
        }
    }
}
