/*
 * Resolves the fax sending screens by tag: the send form, attached files and the cover page
 * editor. It reuses a fragment the FragmentManager already holds under the tag before creating a
 * new one, and any other tag gives null.
 */
package com.dortevik.mobile.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dortevik.mobile.ui.faxes.v2.sending.AttachedFilesFragment
import com.dortevik.mobile.ui.faxes.v2.sending.CoverPageEditorFragment
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxFragment

class SendFaxFragmentFactory : AbstractFragmentFactory() {

    override fun getFragment(fm: FragmentManager, tag: String?): Fragment? {
        val storedFragment = fm.findFragmentByTag(tag)
        if(storedFragment != null) {
            return storedFragment
        }
        return when(tag) {
            SEND_FAX_TAG -> SendFaxFragment()
            ATTACHED_FILES_TAG -> AttachedFilesFragment()
            COVER_PAGE_EDITOR_TAG -> CoverPageEditorFragment()
            else -> null
        }
    }

    companion object {
        const val SEND_FAX_TAG = "SendFaxFragment"
        /**
         * Lookups match this exact string, so it must equal the tag under which the fragment was
         * added.
         */
        const val ATTACHED_FILES_TAG = "AttachedFileFragment"
        const val COVER_PAGE_EDITOR_TAG = "CoverPageEditorFragment"
    }
}
