package com.dortevik.mobile.ui.home.share

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.login.main.view.LoginActivity

/**
 * The target of the system share sheet: takes the shared files and opens the app at the place
 * that shareAction names (a fax, a message or a chat), through the sign-in screen, which passes
 * them on once the user is signed in. It shows nothing itself.
 */
abstract class ShareActivity(private val shareAction: String) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uris = getSharedUris(intent)
        ASLog.d("$LOG_TAG onCreate: action = $shareAction, ${uris.size} files")
        if (uris.isNotEmpty()) {
            val target = Intent(this, LoginActivity::class.java).apply {
                action = shareAction
                putParcelableArrayListExtra(EXTRA_CONTENT_URI, ArrayList<Parcelable>(uris))
                // The read permission that this screen got for the files goes on with them.
                clipData = ClipData.newRawUri(null, uris.first()).also { clip ->
                    uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
                }
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(target)
        }
        finish()
    }

    private fun getSharedUris(intent: Intent): List<Uri> =
        when (intent.action) {
            Intent.ACTION_SEND -> listOfNotNull(getStream(intent))
            Intent.ACTION_SEND_MULTIPLE -> getStreams(intent)
            else -> emptyList()
        }

    private fun getStream(intent: Intent): Uri? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_STREAM)
        }

    private fun getStreams(intent: Intent): List<Uri> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        } ?: emptyList()

    private companion object {
        const val LOG_TAG = "ShareActivity:"
        const val EXTRA_CONTENT_URI = "content_uri"
    }
}
