/*
 * Wires the activity's dnd_toolbar view when it exists. A click logs an event and opens
 * HomeActivity with the more-tab action. Every dndStateLiveData change redraws the toolbar through
 * updateDndState. When isVersionBelow35Api() is false, an insets listener also captures the
 * system-bar and cutout insets, stores them for later redraws and redraws at once with the current
 * state.
 */
package com.dortevik.mobile.ui.common.insets

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.dnd.updateDndState
import com.dortevik.mobile.ui.dnd.viewmodel.DndViewModel
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.utilities.isVersionBelow35Api

class TopInsetsController(
    activity: Activity,
    lifecycleOwner: LifecycleOwner,
    viewModel: DndViewModel
) {
    /**
     * Latest system-bar and cutout insets; null until the listener runs, so the observer passes
     * null to updateDndState before then, and it always does so when isVersionBelow35Api() is
     * true.
     */
    private var windowInsets : Insets? = null

    init {
        val dndToolbarView = activity.findViewById<View>(R.id.dnd_toolbar)
        dndToolbarView?.setOnClickListener {
            // The logger manager is looked up and cast on every click, not once at construction.
            val logger = ServiceManager.getInstance().getManager("logger") as ILoggerManager
            logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_DND, CLTypes.GaAction.GA_DND_MOVE_TO_MORE_TAB)

            val intent = Intent(activity, HomeActivity::class.java).apply {
                action = "com.dortevik.office2.VIEW_MORE_TAB"
                // CLEAR_TOP finishes the activities above an existing HomeActivity in the task
                // rather than stacking another one on top.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            activity.startActivity(intent)
        }

        dndToolbarView?.also {
            // The observer is bound to lifecycleOwner, and it reads windowInsets at each emission
            // rather than at registration.
            viewModel.dndStateLiveData.observe(lifecycleOwner) {
                updateDndState(activity, dndToolbarView, it.isChecked, it.time, windowInsets)
            }

            if (!isVersionBelow35Api()) {
                ViewCompat.setOnApplyWindowInsetsListener(dndToolbarView) { _, insets ->
                    val windowInsetsCompat = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                                or WindowInsetsCompat.Type.displayCutout()
                    )
                    // Stored before the redraw so that later LiveData emissions reuse these
                    // insets.
                    this.windowInsets = windowInsetsCompat
                    // With no state value yet, nothing is drawn here; the observer draws once a
                    // state arrives, using the stored insets.
                    viewModel.dndStateLiveData.value?.apply {
                        updateDndState(activity, dndToolbarView, isChecked, time, windowInsetsCompat)
                    }
                    // CONSUMED keeps these insets from reaching the toolbar's child views.
                    WindowInsetsCompat.CONSUMED
                }
            }
        }
    }
}
