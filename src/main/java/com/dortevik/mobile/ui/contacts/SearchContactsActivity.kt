/*
 * Searches contacts and shows the matches in a list, with a text view in its place when nothing
 * matches. onCreate sets up the views and the mapper and runs a first search with an empty filter.
 * After that, every change to the search text in the menu's SearchView starts a new search. Each
 * search runs on an IO thread and delivers its result to the main thread. Before a new search
 * starts, the previous subscription is disposed, so only the result for the latest text reaches
 * the views.
 */
package com.dortevik.mobile.ui.contacts

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.contacts.viewobjects.SearchResultMapper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import org.parceler.Parcels

/**
 * Activity which performs contacts search and shows all matching contacts.
 */
class SearchContactsActivity : AppCompatActivity() {
    private val configManager = ServiceManager.getInstance().getManager("configuration") as IConfigurationManager
    private lateinit var searchResultsView: RecyclerView
    private lateinit var searchResultsAdapter: SearchResultsAdapter
    private lateinit var emptyView: TextView
    private var searchView: SearchView? = null
    private lateinit var mapper: SearchResultMapper

    /**
     * Starts already disposed so the first dispose in receiveContacts is a no-op and needs no null
     * check.
     */
    private var disposable = Disposables.disposed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_search)
        // The mapper depends on the isolated-extension setting read here, so a change to that
        // setting is only picked up by a new activity.
        mapper = SearchResultMapper(this, configManager.configuration.isIsolatedExtensionEnabled)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        searchResultsView = findViewById(R.id.search_results_view)
        searchResultsView.layoutManager = LinearLayoutManager(this)
        searchResultsAdapter = SearchResultsAdapter(this::openContact)
        searchResultsView.adapter = searchResultsAdapter
        emptyView = findViewById(R.id.no_results_view)
        // The empty filter here fills the list before the user has typed anything.
        receiveContacts()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search_contact, menu)
        menu?.findItem(R.id.search_view)?.actionView?.apply {
            when (this) {
                is SearchView -> {
                    queryHint = getString(R.string.search_hint)
                    isIconifiedByDefault = true
                    // Setting it non-iconified opens the search field right away, even though it
                    // is iconified by default.
                    isIconified = false
                    searchView = this
                    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            // Only removes focus from the field. The search itself has already run
                            // through the text-change callback.
                            this@apply.clearFocus()
                            return true
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            // A null text is treated as an empty filter, which shows the
                            // unfiltered results again.
                            receiveContacts(newText.orEmpty())
                            return true
                        }
                    })
                }
                else -> Unit
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Performs the search and handles the results.
     */
    fun receiveContacts(filter: String = "") {
        disposable.dispose()
        // fromCallable only runs getContacts on subscription, so the query happens on the IO
        // scheduler. Errors are only logged, and the views keep their previous state.
        disposable = Single.fromCallable { getContacts(filter) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleContactsList(it) },
                { ASLog.e(it.message, it) }
            )
    }

    private fun handleContactsList(contacts: List<ContactModel>) {
        // When a result is empty the adapter is not updated, so it keeps the old items while
        // hidden. The next non-empty result replaces them.
        if (contacts.isEmpty()) {
            searchResultsView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            searchResultsAdapter.updateResults(mapper.mapToViewObjects(contacts))
            searchResultsView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes on the Up button. The call still goes to super, which may act on the same
            // item.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openContact(contact: ContactModel) {
        val intent = Intent(this, ContactDetailsActivity::class.java)
        // The details screen expects the contact wrapped with Parceler under the "contact_extra"
        // key.
        intent.putExtra("contact_extra", Parcels.wrap(contact))
        startActivity(intent)
    }

    private fun getContacts(filter: String): List<ContactModel> {
        val contactsManager =
            ServiceManager.getInstance().getManager("contacts") as IContactsManager
        // The eight booleans are passed in FilterConditions' constructor order, and the results
        // are sorted alphabetically.
        return contactsManager.getContacts(
            filter,
            ICommonContactsManager.FilterConditions(
                true, false, true,
                false, true, true,
                true, true
            ),
            ICommonContactsManager.SortType.ALPHABET
        )
    }

    override fun onDestroy() {
        // Disposing here stops a search that is still running from updating views after the
        // activity is destroyed.
        disposable.dispose()
        super.onDestroy()
    }
}
