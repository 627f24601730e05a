/*
 * Shows the scheduled messages of one thread. It reads the remote numbers from the launching
 * intent, builds the thread identifier from them for the view model, and hosts a fragment that
 * gets the same numbers as arguments. The toolbar's home button closes the screen.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityScheduledThreadMessagesBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.viewmodel.ScheduledThreadMessagesViewModel

class ScheduledThreadMessagesActivity : BaseActivity() {

    companion object {
        const val REMOTE_NUMBERS = "remote_numbers"
    }

    private lateinit var binding: ActivityScheduledThreadMessagesBinding
    private val viewModel by viewModels<ScheduledThreadMessagesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduledThreadMessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appbar.toolbar)

        // Without this extra, no thread id is set and no fragment is added, so the container stays
        // empty.
        intent.getStringArrayExtra(REMOTE_NUMBERS)?.let {
            // Duplicate numbers are dropped before the identifier is built.
            val messageThreadId = ThreadIdentifierFactory.create(it.toSet())
            viewModel.setThreadId(messageThreadId)

            val bundle = Bundle()
            bundle.putStringArrayList("arg_message_receivers", ArrayList(it.asList()))

            // On recreation the fragment manager restores the earlier fragment, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        R.id.frame_container,
                        ScheduledThreadMessagesFragment().apply {
                            arguments = bundle
                        }
                    )
                    .commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // super still runs after finish, and its result is what gets returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
