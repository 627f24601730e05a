/*
 * Turns the block list on in the account document, adds a number through More and the block list's
 * add screen, and checks the number twice. First it polls the server's blacklists collection until
 * a document holds it, then it polls the on-screen list until a row's text ends in its digits. The
 * account key is found by reflection over the app's account model rather than written out. The
 * private texts() helper gathers the words of each row for the last check.
 */
package com.dortevik.mobile.v2.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.android.asl.models.webapi.KazooAccountModel
import com.dortevik.stubs.server.jsonObj
import com.google.gson.annotations.SerializedName
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The block list from More: a number added there is kept in the account's block list on the server. */
@RunWith(RobolectricTestRunner::class)
class BlockListSettingsTest {

    @Test
    fun anAddedNumberIsBlockedOnTheServer() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The account's plan lets its users see and edit their block list (the account
            // document's info block, under the key the app's account model reads it from).
            val infoKey = KazooAccountModel.Data::class.java.declaredFields.first { field ->
                field.type.declaredFields.any { it.getAnnotation(SerializedName::class.java)?.value == "view_blocklist" }
            }.name
            // infoKey is the name of the Data field whose type declares a field serialized as
            // "view_blocklist". Patching under that name puts both flags where the app's model
            // reads them, and it does so before the app signs in.
            app.server.store.patch("accounts", app.server.account.accountId,
                jsonObj(infoKey to jsonObj("view_blocklist" to true, "edit_blocklist" to true)))
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("blocklist_key")
            home.waitFor(R.id.blocklist_pref)
            home.view<View>(R.id.fab).performClick()
            home.waitFor(R.id.add_number_to_blocklist_pref)
            home.view<EditText>(R.id.number_edit_text).setText("2025550199")
            // The Done item saves the number and returns to the block list screen, which the next
            // line waits for.
            shadowOf(home.activity).clickMenuItem(R.id.menu_done)
            home.waitFor(R.id.blocklist_pref)
            app.waitUntil("the server's block list has the number") {
                // Each blacklist document is matched through its whole JSON text, so the number is
                // found whatever key holds it.
                app.server.store.list(app.server.kazoo.col("blacklists")).any { it.toString().contains("2025550199") }
            }
            val list = home.view<RecyclerView>(R.id.recycler)
            app.waitUntil("the list shows the number") {
                // The list is measured and laid out at a fixed 1000 by 3000 on each poll, because
                // a RecyclerView adds its rows as children during layout. Without that pass
                // childCount stays 0.
                list.measure(0, 0); list.layout(0, 0, 1000, 3000)
                (0 until list.childCount).any { i -> texts(list.getChildAt(i)).any { it.filter(Char::isDigit).endsWith("2025550199") } }
            }
        }
    }

    /**
     * Collects the text of every TextView under v, depth first. EditTexts count as TextViews, and
     * other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
