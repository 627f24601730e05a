/*
 * Hosts the messaging-template navigation graph and returns the template a fragment picks to
 * whoever started this activity. onCreate inflates the binding and installs the toolbar. It
 * registers the fragment-result listener before the graph is set up, then attaches the mini player
 * to the sliding panel. When a fragment posts a result under "template_extra", the activity passes
 * that template on as its own result and finishes, or cancels when the bundle holds none.
 */
package com.dortevik.mobile.v2.messagingtemplates.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.dortevik.mobile.NavMessagingTemplatesDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityMessagingTemplatesBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam

class MessagingTemplatesActivity : BaseActivity() {

    private lateinit var binding: ActivityMessagingTemplatesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessagingTemplatesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appbar.toolbar)

        addListeners()
        initNavigation()

        PlayerController.subscribeToMiniPlayer(
            lifecycleScope,
            binding.slidingPanel
        )
    }

    private fun initNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        navController.apply {
            // The graph's start destination receives the arguments of
            // actionToSelectMessagingTemplate(true), so it opens with isSelecting set to true.
            setGraph(
                navInflater.inflate(R.navigation.nav_messaging_templates),
                NavMessagingTemplatesDirections.actionToSelectMessagingTemplate(true).arguments
            )
        }

        // No top-level destinations are passed, so the toolbar shows Up even on the start
        // destination; when the controller cannot navigate up, the fallback runs back handling and
        // returns true to mark the event handled.
        val appBarConfiguration = AppBarConfiguration.Builder()
            .setFallbackOnNavigateUpListener {
                onBackPressed()
                true
            }
            .build()

        NavigationUI.setupWithNavController(binding.appbar.toolbar, navController, appBarConfiguration)
    }

    private fun addListeners() {
        // The listener is bound to this activity's lifecycle, so results arrive only while it is
        // at least started; the same key names both the request and the bundle entry.
        supportFragmentManager.setFragmentResultListener("template_extra", this) { _, bundle ->
            val template = bundle.getParcelable<TemplateParam>("template_extra")
            onTemplateClick(template)
        }
    }

    /**
     * Both branches set a result before finish, so the caller always gets RESULT_OK with the
     * template or RESULT_CANCELED with an empty intent.
     */
    private fun onTemplateClick(template: TemplateParam?) {
        val intent = Intent()
        template?.let {
            intent.putExtra("template_extra", template)
            setResult(RESULT_OK, intent)
        } ?: run {
            setResult(RESULT_CANCELED, intent)
        }
        finish()
    }

}
