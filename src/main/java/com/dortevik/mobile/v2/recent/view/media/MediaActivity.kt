/*
 * Hosts a single fragment, named by the intent's tag extra, in the media container under a toolbar
 * with an up arrow, and binds the mini player to the sliding panel. The fragment factory receives
 * the intent's bundle extra, and updateFragment passes that same bundle to showFragment.
 */
package com.dortevik.mobile.v2.recent.view.media

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.fragments.MediaFragmentFactory
import com.dortevik.mobile.ui.player.PlayerController

class MediaActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys for the fragment tag to show and for the argument bundle handed to
         * both the fragment and the factory.
         */
        const val EXTRA_FRAGMENT_TAG = "fragment_tag"
        const val EXTRA_BUNDLE = "bundle_arg"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updateFragment(intent.getStringExtra(EXTRA_FRAGMENT_TAG), intent.getBundleExtra(EXTRA_BUNDLE))
        PlayerController.subscribeToMiniPlayer(lifecycleScope, findViewById(R.id.slidingPanel))
    }

    override fun getFragmentFactory(): AbstractFragmentFactory {
        // Falls back to an empty Bundle so the factory always gets a non-null argument.
        val arg  = intent.getBundleExtra(EXTRA_BUNDLE) ?: Bundle()
        return MediaFragmentFactory(arg)
    }

    private fun updateFragment(tag: String?, bundle: Bundle? = null) {
        // A null or empty tag shows no fragment and leaves the container as the layout defines it.
        tag?.let {
            if (it.isNotEmpty()) {
                showFragment(tag, bundle, R.id.media_container)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up is handled as back, and the result of super is still returned for every item.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
