package com.dortevik.mobile.ui.login.debug

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomServersDialogTest {

    @Test
    fun customServersTypedInTheDebugMenuPointTheAppAtTheStubServer() = AppOnStubServer().use { app ->
        val servers = app.openCustomServers()

        val s = app.server
        servers.type(R.id.web_server_edit_text, s.kazooUrl)
        servers.type(R.id.web_api_server_edit_text, s.webApiUrl)
        servers.type(R.id.web_api_server_edit_text_v2, s.webApiUrlV2)
        servers.type(R.id.iam_server_edit_text, s.iamUrl)
        servers.requireView().requireViewById<View>(R.id.apply_button).performClick()

        app.waitUntil("the custom node is active") { config()?.server?.kazoo?.url == s.kazooUrl }
        val server = config()!!.server
        assertEquals(Node.Custom.name, config()!!.node?.name)
        assertEquals(listOf(s.webApiUrl, s.webApiUrlV2, s.iamUrl),
            listOf(server.webApiUrl, server.webApiUrlV2, server.iam?.apiServerAddress))
    }

    @Test
    fun theDialogAppliesTheValuesItIsPrefilledWith() = AppOnStubServer().use { app ->
        val servers = app.openCustomServers()
        // The shipped config's addresses, as the dialog shows them.
        val addresses = { c: AppConfig.Server -> listOf(c.kazoo, c.webApiUrl, c.webApiUrlV2, c.iam, c.chats, c.dnsAddresses,
            c.sipDomain, c.sipServer, c.stunAddresses, c.tokenProxy) }
        val shipped = addresses(config()!!.server)
        servers.requireView().requireViewById<View>(R.id.apply_button).performClick()

        app.waitUntil("the custom node is active") { config()?.node?.name == Node.Custom.name }
        assertEquals(shipped, addresses(config()!!.server))
    }

    private fun config() = (ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager).appConfig

    /** Starts the app from the launcher and opens the custom servers from the debug menu. */
    private fun AppOnStubServer.openCustomServers(): DialogFragment {
        val ctx = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LoginActivity::class.java,
            ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        waitUntil("the login screens show the logo") {
            host.navController.currentDestination?.id != R.id.login_loading_screen &&
                activity.findViewById<View>(R.id.login_logo) != null
        }

        // A long press on the logo opens the debug menu; its last node opens the custom servers.
        activity.requireViewById<View>(R.id.login_logo).performLongClick()
        val menu = dialogShown(activity, "debug_menu_fragment_tag")
        waitUntil("the nodes are listed") { menu.radio(Node.Custom.name) != null }
        // The app keeps its node for the JVM: where an earlier test left it on the custom node,
        // the user goes back to production first (a checked node does nothing when tapped).
        if (menu.radio(Node.Custom.name)!!.isChecked) {
            menu.radio(Node.Production.name)!!.performClick()
            waitUntil("the production node is active") { config()?.node?.name == Node.Production.name }
            return openCustomServers()
        }
        menu.radio(Node.Custom.name)!!.performClick()
        return dialogShown(activity, "custom_servers_fragment_tag")
    }

    private fun AppOnStubServer.dialogShown(activity: LoginActivity, tag: String): DialogFragment {
        waitUntil("$tag is shown") {
            (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null
        }
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** The node row of that name; lays the sheet out first, as the screen would have drawn it. */
    private fun DialogFragment.radio(text: String): RadioButton? {
        requireDialog().window!!.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            layout(0, 0, measuredWidth, measuredHeight)
        }
        return find(requireView()) { it is RadioButton && it.text == text } as RadioButton?
    }

    /** Types into the edit text inside a custom-servers field, replacing what the field held. */
    private fun DialogFragment.type(fieldId: Int, text: String) =
        requireView().requireViewById<View>(fieldId).requireViewById<EditText>(R.id.edit_text).setText(text)

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
