/*
 * Wires a DND banner on an AbsActivity: tapping it logs an event and opens the home screen's more
 * tab, and each emitted DND state redraws the banner through DndToolbarUtils.
 */
package com.dortevik.mobile.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.AbsActivity

fun Activity.showDndToolbarIfNeeded(owner: LifecycleOwner, dndView: View?, viewModel: DndViewModel) {
    // Other activities get neither the click listener nor the observer.
    if (this !is AbsActivity) {
        return
    }
    dndView?.setOnClickListener {
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_DND, CLTypes.GaAction.GA_DND_MOVE_TO_MORE_TAB)
        val intent = Intent(this, HomeActivity::class.java).apply {
            action = "com.dortevik.office2.VIEW_MORE_TAB"
            // CLEAR_TOP finishes the activities above an existing HomeActivity in the task instead
            // of stacking a new one.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
    }
    viewModel.dndStateLiveData.observe(owner, { state ->
        DndToolbarUtils.updateDndState(this, dndView, state.isChecked, state.time)
    })
}
