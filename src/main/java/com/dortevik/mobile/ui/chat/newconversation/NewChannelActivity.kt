/*
 * Hosts the new-conversation screen in group mode, optionally carrying content URIs that were
 * shared into the app. The fragment factory reads those URIs from the intent and passes them,
 * together with group and confirm flags, as the fragment's arguments. onStart then shows that
 * fragment in the chat container. The fragment reports selection changes through the bridge, which
 * toggles the custom title field, and it reads the typed title back through the same bridge. A
 * chat-unavailable error closes the activity.
 */
package com.dortevik.mobile.ui.chat.newconversation

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.coroutineScope

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.chat.NewConversationFragment
import com.dortevik.mobile.ui.common.insets.BottomInsetsController
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.player.PlayerController

class NewChannelActivity : BaseActivity(), NewConversationFragment.NewChatBridge,
    ChatDomainErrorHandler {

    private lateinit var toolbar: Toolbar
    private lateinit var channelTitleView: TextView
    private lateinit var bottomInsetsController: BottomInsetsController

    /**
     * True when the launching intent carried at least one shared URI.
     */
    private var isSharing = false

    /**
     * Read on each access, so a change to the feature flag takes effect on the next selection
     * change.
     */
    private val isCustomChatNameAvailable
        get() = AppConfigFeature.CHAT_CUSTOM_NAME.isEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_channel)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        channelTitleView = findViewById(R.id.channel_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        PlayerController.subscribeToMiniPlayer(
            lifecycle.coroutineScope,
            findViewById(R.id.slidingPanel)
        )

        val container = findViewById<View>(R.id.chat_fragment_container)
        val miniPlayer = findViewById<View>(R.id.miniPlayerFragment)
        bottomInsetsController = BottomInsetsController(lifecycle, container, miniPlayer)
    }

    override fun getFragmentFactory(): AbstractFragmentFactory {
        val uris = intent.run {
            // API 33 added the typed getParcelableArrayListExtra, so older versions need the
            // deprecated untyped overload.
            if (Build.VERSION.SDK_INT >= 33) {
                getParcelableArrayListExtra("content_uri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelableArrayListExtra<Uri>("content_uri")
            }
        }
        // A null list and an empty list both count as not sharing.
        isSharing = !uris.isNullOrEmpty()

        return NewChannelFragmentFactory(uris)
    }

    override fun onStart() {
        super.onStart()
        // Requested on each start; the factory below throws for any other tag.
        showFragment(NewChannelFragmentFactory.TAG_FRAGMENT_NEW_CHANNEL, R.id.chat_fragment_container)
        supportActionBar?.setTitle(R.string.NewTeamChat)
    }

    override fun onContactsSelectionChanged(totalContactsSelected: Int) {
        channelTitleView.visibility = when {
            // The field is hidden when the feature is off or when zero or one contacts are
            // selected. For example, two selected contacts with the feature on make it visible.
            !isCustomChatNameAvailable || totalContactsSelected <= 1 -> View.GONE
            else -> View.VISIBLE
        }
    }

    override val customChatTitle: String get() {
        // A hidden field yields an empty title even if it still holds text typed during an earlier
        // selection.
        if (channelTitleView.isVisible.not()) {
            return ""
        }

        // Trims leading and trailing spaces and control characters, so null, empty or blank text
        // gives an empty string.
        return channelTitleView.text?.takeIf { it.isNotEmpty() }?.toString()?.trim { it <= ' ' } ?: ""
    }

    /**
     * Finishing the activity ends the flow once DomainErrorHandlerCommon reports the feature as
     * unavailable.
     */
    override fun onChatUnavaliableError() {
        finish()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            // Up navigation goes through the back dispatcher so that registered back callbacks
            // run, and the item still reaches the superclass.
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private class NewChannelFragmentFactory(val sharedUris: ArrayList<Uri>? = null) :
        AbstractFragmentFactory() {
        override fun getFragment(fm: FragmentManager, tag: String): Fragment {
            // Any tag other than the new-channel one throws IllegalArgumentException.
            if (TAG_FRAGMENT_NEW_CHANNEL != tag) {
                throw IllegalArgumentException("Only $TAG_FRAGMENT_NEW_CHANNEL is supported here")
            }

            return NewConversationFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean("extra_confirm_enable", true)
                    it.putBoolean("extra_group_mode", true)
                    // This is null when the intent had no content_uri extra, and the fragment
                    // receives it under the same key the intent used.
                    it.putParcelableArrayList("content_uri", sharedUris)
                }
            }
        }

        companion object {
            const val TAG_FRAGMENT_NEW_CHANNEL = "chat_new_channel_fragment"
        }
    }
}
