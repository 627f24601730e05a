/*
 * Receives app widget broadcasts and hands the standard AppWidgetProvider dispatch to the quick
 * app initialization, then sends update and resize callbacks on to OomaAppWidgetManager. onReceive
 * logs the intent and calls super.onReceive from the initializer callback, and that call is what
 * routes the broadcast to onUpdate or onAppWidgetOptionsChanged. Both handlers return without
 * redrawing when a required argument is null.
 */
package com.dortevik.mobile.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.utils.ASLog

class AppWidgetBroadcastReceiver : AppWidgetProvider() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            val action = intent.action
            val category = intent.categories
            val data = intent.dataString
            ASLog.d("$LOG_TAG::onReceive intent action $action category $category data $data")
            // Run the quick app initialization in background and handle the broadcast from its callback.
            ApplicationInitializer.quickInitAsync {
                // Because super.onReceive runs inside this callback, onUpdate and
                // onAppWidgetOptionsChanged are reached only after quickInitAsync calls back.
                super.onReceive(context, intent)
            }
        } ?: run {
            ASLog.w("$LOG_TAG::onReceive: null intent")
        }
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        ASLog.d("$LOG_TAG::onUpdate() ids $appWidgetIds")

        if (context == null) {
            ASLog.w("$LOG_TAG::onUpdate(): null context, return")
            return
        }

        // An empty id array is treated like null, since there is nothing to redraw.
        if (appWidgetIds == null || appWidgetIds.isEmpty()) {
            ASLog.w("$LOG_TAG::onUpdate(): null widgets array, return")
            return
        }

        appWidgetManager?.let {
            // All ids go in one batch, so messaging availability is looked up once for all of
            // them.
            OomaAppWidgetManager.updateWidget(context, appWidgetManager, appWidgetIds)
        } ?: run {
            ASLog.w("$LOG_TAG::onUpdate(): null appWidgetManager, return")
            return
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        ASLog.d("$LOG_TAG::onAppWidgetOptionsChanged() id $appWidgetId options $newOptions")
        // Each null argument ends the call after the log above, and the widget keeps its current
        // views.
        context ?: return
        appWidgetManager ?: return
        newOptions ?: return

        OomaAppWidgetManager.updateWidget(context, appWidgetManager, appWidgetId, newOptions)
    }

    private companion object {
        private const val LOG_TAG = "OomaAppWidgetBroadcastReceiver"
    }
}
