/*
 * Builds RemoteViews for each instance of the app widget and pushes them with updateAppWidget.
 * Every update path first works out whether messaging is available, meaning the account is READY
 * and the configuration has messaging enabled. Then, for each widget, it picks a layout from the
 * size options. Width against two dimension thresholds chooses the narrow, medium or wide band,
 * and height picks the mini or taller variants inside the narrow and medium bands. Every layout
 * gets call log, voicemail and keypad buttons that open HomeActivity with a view action, and the
 * messages button is wired only when messaging is available.
 */
package com.dortevik.mobile.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.annotation.DimenRes

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsUtils
import com.dortevik.mobile.ui.home.HomeActivity

private const val LOG_TAG = "OomaAppWidgetManager"

object OomaAppWidgetManager {

    /**
     * This entry point takes no ids: it finds every widget id bound to AppWidgetBroadcastReceiver
     * and redraws them, and it returns after logging when none are placed.
     */
    fun updateWidget(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        if (appWidgetManager == null) {
            ASLog.w("$LOG_TAG: AppWindgetManager is inaccessible, return")
            return
        }

        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(context, AppWidgetBroadcastReceiver::class.java)
        )

        if (ids == null || ids.isEmpty()) {
            ASLog.d("$LOG_TAG: No widgets are available, return")
            return
        }

        updateWidget(context, appWidgetManager, ids)
    }

    /**
     * Returns true only when the account state is READY; any exception while fetching or casting
     * the manager counts as not onboarded, which leads to the three-button layouts.
     */
    private fun isOnboardingPassed(): Boolean {
        return try {
            val accountManager = ServiceManager.getInstance().getManager("account") as IAccountManager
            accountManager.currentAccountState.value == IAccountManager.AccountState.READY
        } catch (e: Throwable) {
            ASLog.e("$LOG_TAG::updateWidget::no managers available, return null account available")
            false
        }
    }

    private fun isMessagingAvailable(): Boolean {
        ASLog.d("AppWidgetManager::isMessagingAvailable()")
        if (!isOnboardingPassed()) {
            ASLog.d("AppWidgetManager::isMessagingAvailable(): no acc, return false")
            return false
        }

        // A null configuration counts as messaging off; this lookup is not inside a try, so an
        // exception here reaches the caller.
        val configuration = (ServiceManager.getInstance().getManager("configuration") as IConfigurationManager).configuration
        val ret = configuration != null && configuration.isMessagingEnabled
        ASLog.d("AppWidgetManager::isMessagingAvailable(): return $ret")
        return ret
    }

    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetIds: IntArray) {
        // Computed once per batch, then each widget's current options are read back from the
        // manager.
        val messagingAvailable = isMessagingAvailable()
        for (widgetId in widgetIds) {
            val options = appWidgetManager.getAppWidgetOptions(widgetId)
            updateWidget(context, appWidgetManager, widgetId, options, messagingAvailable)
        }
    }

    /**
     * Used for option changes, where the caller supplies the new options bundle instead of it
     * being read from the manager.
     */
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, options: Bundle) {
        updateWidget(context, appWidgetManager, widgetId, options, isMessagingAvailable())
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, options: Bundle, messagingAvailable: Boolean) {
        // The layout id must be known before the RemoteViews is created, because the constructor
        // binds it to that one layout.
        val remoteViews = prepareCommonRemoteViews(context, selectLayout(context, options, messagingAvailable))
        if (messagingAvailable) {
            // Messaging-available cases select only four-button layouts, so the messages button is
            // wired just in that case.
            remoteViews.setOnClickPendingIntent(R.id.widget_btn_messages,
                getIntent(context, "com.dortevik.office2.VIEW_MESSAGING"))
        }
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Example with thresholds of 250 and 320: width 200 is narrow, 280 is medium, and 320 or more
     * is wide; the checks are strict less-than, so a width equal to a threshold goes into the next
     * band.
     */
    private fun selectLayout(context: Context, options: Bundle, messagingAvailable: Boolean): Int {
        val resources = context.resources
        val orientation = resources.configuration.orientation
        val widthDp = getWidthDp(options, orientation)

        // These values are the resources' own numbers with no density scaling, so they compare
        // directly with the dp sizes from the options.
        val mediumWidthDp = getRawDimen(resources, R.dimen.widget_medium_wide_width)
        val wideWidthDp = getRawDimen(resources, R.dimen.widget_wide_width)

        ASLog.d("Updating widget comparing width $widthDp wide $wideWidthDp medium $mediumWidthDp")

        return if (widthDp < mediumWidthDp) {
            selectLayoutNarrow(resources, options, messagingAvailable)
        } else if (widthDp < wideWidthDp) {
            selectLayoutMedium(resources, options, messagingAvailable)
        } else {
            // Wide widgets ignore height and always get the wide layout.
            selectLayoutWide(messagingAvailable)
        }
    }

    /**
     * Example with medium 100 and tall 180: height 90 gives mini, 150 gives the medium layout, and
     * 180 or more gives tall.
     */
    private fun selectLayoutNarrow(resources: Resources, options: Bundle, messagingAvailable: Boolean): Int {
        val tallHeightDp = getRawDimen(resources, R.dimen.widget_tall_height)
        val mediumHeightDp = getRawDimen(resources, R.dimen.widget_medium_height)

        val heightDp = getHeightDp(options, resources.configuration.orientation)
        ASLog.d("Checking narrow widget height $heightDp, medium $mediumHeightDp, tall $tallHeightDp")
        return if (heightDp < mediumHeightDp) {
            selectLayoutMini(messagingAvailable)
        } else if (heightDp < tallHeightDp) {
            selectLayoutNarrowMedium(messagingAvailable)
        } else {
            selectLayoutNarrowTall(messagingAvailable)
        }
    }

    private fun selectLayoutNarrowMedium(messagingAvailable: Boolean): Int {
        return if (messagingAvailable) {
            R.layout.widget_medium_four_buttons
        } else {
            R.layout.widget_medium_three_buttons
        }
    }

    private fun selectLayoutNarrowTall(messagingAvailable: Boolean): Int {
        return if (messagingAvailable) {
            R.layout.widget_tall_four_buttons
        } else {
            R.layout.widget_tall_three_buttons
        }
    }

    /**
     * Medium widths have only two height bands: below widget_medium_height they share the mini
     * layout with narrow widgets, and otherwise they get the medium-wide layout.
     */
    private fun selectLayoutMedium(resources: Resources, options: Bundle, messagingAvailable: Boolean): Int {
        val mediumHeightDp = getRawDimen(resources, R.dimen.widget_medium_height)

        val heightDp = getHeightDp(options, resources.configuration.orientation)
        ASLog.d("Checking narrow widget height $heightDp, medium $mediumHeightDp")
        return if (heightDp < mediumHeightDp) {
            selectLayoutMini(messagingAvailable)
        } else {
            selectLayoutMediumTall(messagingAvailable)
        }
    }

    private fun selectLayoutMediumTall(messagingAvailable: Boolean): Int {
        return if (messagingAvailable) {
            R.layout.widget_medium_wide_four_buttons
        } else {
            R.layout.widget_medium_wide_three_buttons
        }
    }

    private fun selectLayoutWide(messagingAvailable: Boolean): Int {
        return if (messagingAvailable) {
            R.layout.widget_wide_four_buttons
        } else {
            R.layout.widget_wide_three_buttons
        }
    }

    private fun selectLayoutMini(messagingAvailable: Boolean): Int {
        return if (messagingAvailable) {
            R.layout.widget_mini_four_buttons
        } else {
            R.layout.widget_mini_three_buttons
        }
    }

    /**
     * action.hashCode() is passed as the request code, so each action string gets its own code and
     * the same action always gets the same one.
     */
    private fun getIntent(context: Context, action: String): PendingIntent? {
        val intent = Intent(context, HomeActivity::class.java)
        intent.action = action
        return NotificationsUtils.getPendingIntentForStartingActivity(context, intent, action.hashCode())
    }

    private fun prepareCommonRemoteViews(context: Context, layoutId: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, layoutId)
        rv.setOnClickPendingIntent(R.id.widget_btn_call_logs, getIntent(context, "com.dortevik.office2.VIEW_CALL_LOGS"))
        rv.setOnClickPendingIntent(R.id.widget_btn_voicemails, getIntent(context, "com.dortevik.office2.VIEW_VOICEMAILS"))
        rv.setOnClickPendingIntent(R.id.widget_btn_keypad, getIntent(context, "com.dortevik.office2.VIEW_KEYPAD"))
        return rv
    }

    /**
     * Portrait reads the minimum width and landscape the maximum, while getHeightDp does the
     * opposite; a missing key makes getInt return 0, which falls into the smallest band.
     */
    private fun getWidthDp(options: Bundle, orientation: Int) = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
    } else {
        options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
    }

    private fun getHeightDp(options: Bundle, orientation: Int) = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
    } else {
        options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
    }

    /**
     * With resolveRefs true, references are followed to the final dimension, and complexToFloat
     * drops the unit, so a 250dp dimen yields 250.
     */
    private fun getRawDimen(resources: Resources, @DimenRes dimen: Int): Float {
        val typedValue = TypedValue()
        resources.getValue(dimen, typedValue, true)
        return TypedValue.complexToFloat(typedValue.data)
    }
}
