/*
 * Searches contacts and either opens the tapped contact's details or hands it back to the activity
 * that launched this screen. onCreate sets up the view in order: binding, the mode from the launch
 * extras sent to the view model, toolbar, adapter, mini player and, last, view-state observation,
 * so render never reaches the lateinit adapter before it exists. Each text change in the toolbar
 * search field goes to the view model, and each state it emits is rendered as either the results
 * list or the no-results view.
 */
package com.dortevik.mobile.ui.contacts.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityContactsSearchBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.contacts.getContactMode
import com.dortevik.mobile.ui.contacts.search.viewmodel.SearchContactsViewModel
import com.dortevik.mobile.ui.contacts.search.viewmodel.SearchContactsViewState
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity

class SearchContactsActivity : BaseActivity() {

  private lateinit var binding: ActivityContactsSearchBinding

  private lateinit var contactsAdapter: SearchResultsAdapter

  internal val viewModel: SearchContactsViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityContactsSearchBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Missing extras make mode null, and that null is passed to the view model as it is.
    val mode = intent.extras?.getContactMode()
    viewModel.setMode(mode)
    initToolbar()
    setupAdapter()
    PlayerController.subscribeToMiniPlayer(lifecycleScope, findViewById(R.id.slidingPanel))
    viewModel.viewStates().observe(this) { render(it) }
  }

  private fun initToolbar() {
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)
  }

  private fun setupAdapter() {
    val searchResultsView = binding.searchResultsView

    searchResultsView.layoutManager = LinearLayoutManager(searchResultsView.context)
    contactsAdapter = SearchResultsAdapter { selectContact(it) }
    searchResultsView.adapter = contactsAdapter
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_search_contact, menu)

    (menu?.findItem(R.id.search_view)?.actionView as? SearchView)?.apply {
      queryHint = getString(R.string.Search)
      setIconifiedByDefault(true)
      // Opens the search field straight away, so the user can type without tapping the icon first.
      isIconified = false
      setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
          // Submit only drops focus; searching already runs on every text change.
          clearFocus()
          return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
          viewModel.searchTextChanged(newText)
          return true
        }
      })
    }
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The up arrow closes the screen, and the item still falls through to the superclass.
    if (item.itemId == android.R.id.home) {
      finish()
    }

    return super.onOptionsItemSelected(item)
  }

  private fun render(viewState: SearchContactsViewState) {
    // On an empty list the adapter keeps its previous results, which are only hidden behind the
    // no-results view.
    if (viewState.contacts.isEmpty()) {
      binding.searchResultsView.visibility = View.GONE
      binding.noResultsView.visibility = View.VISIBLE
    } else {
      contactsAdapter.updateResults(viewState.contacts)
      binding.searchResultsView.visibility = View.VISIBLE
      binding.noResultsView.visibility = View.GONE
    }
  }

  private fun selectContact(contact: Contact) {
    // callingActivity is null unless this screen was started for a result, so a plain launch opens
    // details, while a caller awaiting a result receives the contact under "contact_extra" with
    // RESULT_OK.
    if (callingActivity == null) {
      startActivity(ContactDetailsActivity.newIntent(this, contact))
    } else {
      val intent = Intent()
      intent.putExtra("contact_extra", contact)
      setResult(Activity.RESULT_OK, intent)
      finish()
    }
  }
}
