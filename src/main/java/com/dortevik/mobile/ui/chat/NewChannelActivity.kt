/*
 * Hosts the new-conversation screen in group mode and forwards any content URIs from the launching
 * intent to that fragment. Through the bridge, it shows a custom channel-title field only when the
 * feature is enabled and more than one contact is selected. It then exposes the trimmed title only
 * while that field is visible. On a chat-unavailable error it closes itself.
 */
package com.dortevik.mobile.ui.chat

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.coroutineScope

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.player.PlayerController

class NewChannelActivity : BaseActivity(), NewConversationFragment.NewChatBridge,
    ChatDomainErrorHandler {

    private var isSharing: Boolean = false
    private lateinit var toolbar: Toolbar
    /**
     * The visibility of this view also decides whether customChatTitle returns the typed text.
     */
    private lateinit var channelTitleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_channel)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        channelTitleView = findViewById(R.id.channel_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The mini-player subscription runs in the lifecycle coroutine scope, so it is cancelled
        // when the activity is destroyed.
        PlayerController.subscribeToMiniPlayer(lifecycle.coroutineScope, findViewById(R.id.slidingPanel))
    }

    override fun getFragmentFactory(): AbstractFragmentFactory {

        // API 33 introduced the class-typed overload; older releases use the untyped one.
        val sharedUris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("content_uri", Uri::class.java)
        } else {
            intent.getParcelableArrayListExtra<Uri>("content_uri")
        }

        // isSharing is true only when at least one URI was shared.
        isSharing = sharedUris.isNullOrEmpty().not()
        return NewChannelFragmentFactory(sharedUris)
    }

    override fun onStart() {
        super.onStart()
        // The new-conversation fragment is requested on every onStart.
        showFragment(
            NewChannelFragmentFactory.TAG_FRAGMENT_NEW_CHANNEL,
            R.id.chat_fragment_container
        )
        supportActionBar?.setTitle(R.string.NewTeamChat)
    }

    private class NewChannelFragmentFactory(
        val sharedUris: ArrayList<Uri>? = null
    ) :
        AbstractFragmentFactory() {

        companion object {
            const val TAG_FRAGMENT_NEW_CHANNEL = "chat_new_channel_fragment"
        }

        /**
         * Only TAG_FRAGMENT_NEW_CHANNEL is recognised; any other tag throws
         * IllegalArgumentException.
         */
        override fun getFragment(fm: FragmentManager, tag: String): Fragment {
            return when (tag) {
                TAG_FRAGMENT_NEW_CHANNEL -> {
                    NewConversationFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("extra_confirm_enable", true)
                            putBoolean("extra_group_mode", true)
                            // sharedUris may be null, in which case null is stored under
                            // "content_uri".
                            putParcelableArrayList("content_uri", sharedUris)
                        }
                    }
                }
                else -> throw IllegalArgumentException("Only $TAG_FRAGMENT_NEW_CHANNEL is supported here")
            }
        }
    }

    override fun onContactsSelectionChanged(totalContactsSelected: Int) {
        // For example, with the feature on, 2 selected contacts make the field VISIBLE, while 1 or
        // 0 hide it. With the feature off, it always stays GONE.
        channelTitleView.visibility = if (isCustomChatNameAvailable() && totalContactsSelected > 1) View.VISIBLE else View.GONE
    }

    override val customChatTitle: String get() {
        // trim { it <= ' ' } strips leading and trailing spaces and control characters. A hidden
        // field yields "" whatever text it holds.
        return if (channelTitleView.visibility == View.VISIBLE) channelTitleView.text?.toString()?.trim { it <= ' ' } ?: "" else ""
    }

    private fun isCustomChatNameAvailable() = isEnabled(AppConfigFeature.CHAT_CUSTOM_NAME)

    /**
     * Closes the screen instead of leaving the user on a chat that cannot be used.
     */
    override fun onChatUnavaliableError() {
        finish()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        // The toolbar's home button is treated as back, and the item is still passed to super
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
