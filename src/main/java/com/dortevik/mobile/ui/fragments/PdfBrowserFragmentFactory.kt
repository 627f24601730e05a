/*
 * Returns the PDF browser fragment for BROWSER_TAG and reuses one already registered under that
 * tag in the FragmentManager. Any other tag gives null.
 */
package com.dortevik.mobile.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserFragment

class PdfBrowserFragmentFactory : AbstractFragmentFactory() {

    override fun getFragment(fm: FragmentManager, tag: String?): Fragment? {
        val storedFragment = fm.findFragmentByTag(tag)
        if(storedFragment != null) {
            return storedFragment
        }
        return when(tag) {
            BROWSER_TAG -> PdfBrowserFragment()
            else -> null
        }
    }

    companion object {
        const val BROWSER_TAG = "PdfBrowserFragment"
    }
}
