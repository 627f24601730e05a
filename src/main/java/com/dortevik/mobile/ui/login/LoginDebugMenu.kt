@file:JvmName("LoginDebugMenu")

package com.dortevik.mobile.ui.login

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.ui.login.debug.view.DebugMenuDialogFragment
import kotlinx.coroutines.launch

/**
 * Opens the debug menu (node choice and custom servers) over the login screen of this package,
 * listing the nodes the app config offers with the current one selected, as the sign-in screen
 * does. Nothing opens when the nodes or the current node can't be read.
 */
fun FragmentActivity.showDebugMenu() {
    val interactor = AppConfigInteractor()
    lifecycleScope.launch {
        val result = interactor.getNodes()
        if (result !is Result.Success) {
            ASLog.e("LoginDebugMenu: Unable to get nodes")
            return@launch
        }
        var nodes = result.data ?: return@launch
        val currentNodeName = interactor.getAppConfig()?.node?.name ?: return@launch
        // The custom node is offered in debug and alpha builds, or where the config allows it.
        if (SystemUtils.isDebugOrAlpha() || interactor.isShowCustomNodeInReleaseEnabled()) {
            nodes = nodes + Node.Custom
        }
        val selectedNodeIndex = nodes.indexOfFirst { currentNodeName.equals(it.name, ignoreCase = true) }
            .takeIf { it != -1 } ?: 0
        DebugMenuDialogFragment.newInstance(nodes.map { it.name }, selectedNodeIndex)
            .show(supportFragmentManager, DebugMenuDialogFragment.DEBUG_MENU_FRAGMENT_TAG)
    }
}
