/*
 * Builds the fragments behind the media sections by tag. Each request first reuses a fragment the
 * FragmentManager already holds under that tag, so a restored fragment is returned rather than a
 * second copy. A new one is created only when none is stored, and an unknown tag gives null.
 */
package com.dortevik.mobile.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dortevik.mobile.ui.faxes.v2.FaxesBoxesFragment
import com.dortevik.mobile.ui.recording.recordinglist.RecordingsFragment
import com.dortevik.mobile.ui.threads.view.ThreadsFragmentV2
import com.dortevik.mobile.ui.threads.view.ThreadsType
import com.dortevik.mobile.ui.voicemails.list.view.BoxesVoicemailsFragment
import com.dortevik.mobile.v2.callqueue.view.CallQueueFragment

class MediaFragmentFactory(
    private val bundle: Bundle
) : AbstractFragmentFactory() {

    override fun getFragment(fm: FragmentManager, tag: String?): Fragment? {
        val storedFragment = fm.findFragmentByTag(tag)
        if(storedFragment != null) {
            return storedFragment
        }
        return when(tag) {
            FAXES_TAG -> getFaxesFragment()
            // Only the chats screen gets the factory's bundle, along with the CHATS thread type.
            CHATS_TAG -> ThreadsFragmentV2.newInstance(bundle, ThreadsType.CHATS)
            VOICEMAIL_TAG -> BoxesVoicemailsFragment()
            CALL_QUEUE_TAG -> CallQueueFragment()
            RECORDINGS_TAG -> RecordingsFragment()
            else -> null
        }
    }

    private fun getFaxesFragment(): Fragment {
        return FaxesBoxesFragment()
    }

    /**
     * These strings are FragmentManager tags, so changing one stops lookup of fragments stored
     * under the old value.
     */
    companion object {
        const val CHATS_TAG = "ChatsFragment"
        const val VOICEMAIL_TAG = "VoicemailFragment"
        const val CALL_QUEUE_TAG = "CallQueueFragment"
        const val RECORDINGS_TAG = "RecordingsFragment"
        const val FAXES_TAG = "FaxesFragment"
    }
}
