/*
 * Opens app screens from a held Context. Most methods start MediaActivity with a "fragment_tag"
 * extra that names the fragment to show. The voicemail and recordings routes also pass a Bundle
 * under "bundle_arg". Contact details use the Intent built by ContactDetailsActivity.newIntent
 * instead.
 */
package com.dortevik.mobile.v2.recent

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.media.MediaActivity

import javax.inject.Inject

class NavigationRouter @Inject constructor(
    val context: Context
) {

    fun openVoicemailScreen(bundle: Bundle?) {
        val intent = Intent(context, MediaActivity::class.java)
        intent.putExtra("fragment_tag", "VoicemailFragment")
        // The caller's bundle, which may be null, is forwarded as one extra, so keys such as the
        // voicemail box id reach MediaActivity unchanged.
        intent.putExtra("bundle_arg", bundle)
        context.startActivity(intent)
    }

    fun openFaxesScreen() {
        val intent = Intent(context, MediaActivity::class.java)
        intent.putExtra("fragment_tag", "FaxesFragment")
        context.startActivity(intent)
    }

    fun openChatsScreen() {
        val intent = Intent(context, MediaActivity::class.java)
        intent.putExtra("fragment_tag", "ChatsFragment")
        context.startActivity(intent)
    }

    /**
     * The null default lets callers open recordings without arguments, while openVoicemailScreen
     * needs its bundle argument passed explicitly.
     */
    fun openRecordingScreen(bundle: Bundle? = null) {
        val intent = Intent(context, MediaActivity::class.java)
        intent.putExtra("fragment_tag", "RecordingsFragment")
        intent.putExtra("bundle_arg", bundle)
        context.startActivity(intent)
    }

    fun openContactDetailsScreen(data: DetailsItem) {
        val intent = ContactDetailsActivity.newIntent(context, data)
        context.startActivity(intent)
    }

    fun openCallQueueScreen() {
        val intent = Intent(context, MediaActivity::class.java)
        intent.putExtra("fragment_tag", "CallQueueFragment")
        context.startActivity(intent)
    }
}
