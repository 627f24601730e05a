/*
 * Lets the user pick among one contact's phone numbers to block or unblock them, and hands the
 * chosen numbers back to the launching screen as an activity result. Callers build the launch
 * intent with newIntent, and onCreate reads the mode, number list and contact name back out of it
 * before handing the mode and numbers to the view model. From then on the view model drives the
 * screen: its view states redraw the title, hint, list and Done item, and its effects show an
 * error, close the screen, or return the selection. List taps and Done only forward to the view
 * model.
 */
package com.dortevik.mobile.v2.blocklist.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.blocklists.domain.interactor.AddToBlockListError
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivitySelectBlockedNumbersBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.v2.blocklist.viewmodel.SelectBlockNumbersMode
import com.dortevik.mobile.v2.blocklist.viewmodel.SelectBlockNumbersViewEffect
import com.dortevik.mobile.v2.blocklist.viewmodel.SelectBlockNumbersViewModel
import com.dortevik.mobile.v2.blocklist.viewmodel.SelectBlockNumbersViewState
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.Effect
import java.util.ArrayList

class SelectBlockNumbersActivity : BaseActivity() {

    private val viewModel: SelectBlockNumbersViewModel by viewModels()
    private lateinit var binding: ActivitySelectBlockedNumbersBinding
    private lateinit var numbersAdapter: BlockNumbersAdapter
    /**
     * Stays null until onCreateOptionsMenu runs, so render uses a safe call and
     * onCreateOptionsMenu sets the initial enabled state itself.
     */
    private var doneMenuItem: MenuItem? = null

    companion object {
        private const val LOG_TAG = "SelectBlockNumbersActivity:"
        private const val EXTRA_NUMBERS_DATA = "extra_numbers_data"
        private const val EXTRA_CONTACT_NAME = "extra_contact_name"
        private const val EXTRA_VIEW_MODE = "extra_view_mode"
        /**
         * Public so the caller can read the returned Intent, while the launch keys above stay
         * private because only newIntent writes them.
         */
        const val EXTRA_RESULT_NEED_TO_BLOCK = "extra_result_need_to_block"
        const val EXTRA_RESULT_SELECTED_NUMBERS = "extra_result_selected_numbers"

        @JvmStatic
        fun newIntent(
            context: Context,
            numbersData: List<NumberData>,
            contactName: String,
            viewMode: SelectBlockNumbersMode
        ): Intent {
            // The list is copied into an ArrayList because putParcelableArrayListExtra requires
            // one, and the mode is stored as a Serializable extra.
            return Intent(context, SelectBlockNumbersActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_NUMBERS_DATA, ArrayList(numbersData))
                .putExtra(EXTRA_CONTACT_NAME, contactName)
                .putExtra(EXTRA_VIEW_MODE, viewMode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySelectBlockedNumbersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Typed extras getters are only available from API 33
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_VIEW_MODE, SelectBlockNumbersMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_VIEW_MODE) as? SelectBlockNumbersMode
        }!!
        val numbers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(EXTRA_NUMBERS_DATA, NumberData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<NumberData>(EXTRA_NUMBERS_DATA)
        }!!
        // All three extras are force-unwrapped, so an intent not built by newIntent makes onCreate
        // throw.
        val contactName = intent.getStringExtra(EXTRA_CONTACT_NAME)!!

        // A view model that survived recreation ignores this call and keeps its state.
        viewModel.initialize(mode, numbers.toList())

        initToolbar(mode, contactName)
        // The list must be set up before the observers below are registered, because render uses
        // the lateinit numbersAdapter.
        initNumbersRecyclerView()

        viewModel.viewStates().observe(this) { render(it) }

        // Effects arrive as the generic Effect type and are cast, so any other Effect subtype
        // would throw ClassCastException here.
        viewModel.viewEffects().observe(this) { effect: Effect ->
            renderEffects(effect as SelectBlockNumbersViewEffect)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)

        val menuItem = menu.findItem(R.id.menu_done)
        // The menu may be built after states have already been rendered, so the current value is
        // read from the view model rather than waiting for the next state.
        menuItem.isEnabled = viewModel.isDoneEnabled()
        doneMenuItem = menuItem

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow is handled as a back press, and the method then falls through to the
            // superclass result instead of returning true.
            android.R.id.home -> onBackPressed()
            R.id.menu_done -> {
                // Done does not close the screen itself; the view model replies with an effect
                // that decides whether to close or show an error.
                viewModel.doneClicked()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar(mode: SelectBlockNumbersMode, contactName: String) {
        val toolbar = binding.contactToolbar.toolbar
        toolbar.title = getScreenTitle(mode)
        // Only the title is refreshed later by render from the state's mode, while the
        // contact-name subtitle is set once here.
        toolbar.subtitle = contactName
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initNumbersRecyclerView() {
        binding.recyclerViewNumbers.apply {
            layoutManager = LinearLayoutManager(this@SelectBlockNumbersActivity)
            setHasFixedSize(true)
            // A tap only toggles selection in the view model, and the row is redrawn when the
            // resulting state reaches render.
            numbersAdapter = BlockNumbersAdapter(clickListener = {
                viewModel.toggleSelectedState(it)
            })
            adapter = numbersAdapter
        }
    }

    private fun render(viewState: SelectBlockNumbersViewState) {
        binding.contactToolbar.toolbar.title = getScreenTitle(viewState.mode)
        binding.selectNumbersLabel.text = getHint(viewState.mode)
        // The selected and enabled statuses come from the same state as the numbers, so the
        // adapter gets a consistent snapshot.
        numbersAdapter.updateData(
            viewState.numbers, viewState.selectedStatus, viewState.enabledStatus
        )
        doneMenuItem?.isEnabled = viewState.isDoneEnabled()
    }

    private fun renderEffects(effect: SelectBlockNumbersViewEffect) {
        when (effect) {
            // Finishes without calling setResult, so the caller receives the default cancelled
            // result.
            SelectBlockNumbersViewEffect.CloseScreenViewEffect -> finish()
            is SelectBlockNumbersViewEffect.ShowSelectNumbersErrorViewEffect -> {
                val message = getErrorMessage(effect.error)
                ErrorSnackbar.show(binding.root, message, LOG_TAG)
            }
            is SelectBlockNumbersViewEffect.SetResultNumbersAndCloseEffect -> {
                val resultData = Intent().apply {
                    putParcelableArrayListExtra(
                        EXTRA_RESULT_SELECTED_NUMBERS, ArrayList(effect.selectedNumbers)
                    )
                    putExtra(EXTRA_RESULT_NEED_TO_BLOCK, effect.needToBlock)
                }
                // The result must be set before finish so that it is delivered to the caller.
                setResult(Activity.RESULT_OK, resultData)
                finish()
            }
        }
    }

    private fun getScreenTitle(mode: SelectBlockNumbersMode): String =
        when (mode) {
            SelectBlockNumbersMode.ADD_TO_BLOCK_LIST -> getString(R.string.AddToBlockList)
            SelectBlockNumbersMode.UNBLOCK -> getString(R.string.Unblock)
        }

    private fun getHint(mode: SelectBlockNumbersMode): String =
        when (mode) {
            SelectBlockNumbersMode.ADD_TO_BLOCK_LIST -> getString(R.string.SelectANumber)
            SelectBlockNumbersMode.UNBLOCK -> getString(R.string.SelectANumberToUnblock)
        }

    /**
     * The when has no else branch, so adding a value to AddToBlockListError requires a new message
     * branch here.
     */
    private fun getErrorMessage(error: AddToBlockListError): String =
        when (error) {
            AddToBlockListError.COMPANY_NUMBER_ERROR -> getString(R.string.CompanyContactsCantBeBlocked)
            AddToBlockListError.SHARED_NUMBER_ERROR -> getString(R.string.SharedContactsCantBeBlocked)
            AddToBlockListError.ALREADY_BLOCKED_ERROR -> getString(R.string.BlocklistPreferencesAddNumberErrorBlockedNumber)
        }
}
