package com.dortevik.mobile.v2.media

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dortevik.mobile.ActivityCallbacksAdapter
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.voicemails.list.view.InboxVoicemailsFragment
import com.dortevik.mobile.ui.voicemails.player.VoicemailPlayerFragment
import com.dortevik.mobile.v2.recent.view.media.MediaActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens Home, and from the recents media panel the screen behind the button [buttonId]. */
fun AppOnStubServer.openMediaScreen(buttonId: Int): MediaActivity {
    val home = reachHome()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    waitUntil("the recents screen") { host.childFragmentManager.primaryNavigationFragment?.isResumed == true }
    val recent = host.childFragmentManager.primaryNavigationFragment!!.requireView()
    val button = recent.findViewById<View>(buttonId)!!
    waitUntil("the media button is shown") { button.isShown }
    button.findViewById<View>(R.id.badge_button)!!.performClick()
    waitUntil("the media screen is started") { shadowOf(home).peekNextStartedActivity() != null ||
        shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    return startedActivity(home, MediaActivity::class.java)
}

/**
 * Opens the first voicemail of the inbox on the voicemail screen [media] (as openMediaScreen gives
 * it), once the list is loaded, and returns the player's view once it is shown.
 */
fun AppOnStubServer.openFirstVoicemail(media: MediaActivity): View {
    val fm = media.supportFragmentManager
    val inboxList = { fm.find<InboxVoicemailsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
    val refresh = media.findViewById<SwipeRefreshLayout>(R.id.refresh)!!
    // The list takes no tap while it refreshes.
    waitUntil("the inbox lists a voicemail") { (inboxList()?.adapter?.itemCount ?: 0) > 0 && !refresh.isRefreshing }
    val list = inboxList()!!
    list.layOutOnScreen()
    list.getChildAt(0).performClick()
    waitUntil("the player is shown") { fm.find<VoicemailPlayerFragment>()?.view != null }
    return fm.find<VoicemailPlayerFragment>()!!.requireView()
}

/**
 * Opens the date filter of [menu] on the media screen [media] and picks today as a range: its start,
 * then the device turns, then its end, and the range is confirmed. Returns the turned screen.
 */
fun AppOnStubServer.pickTodayAcrossATurn(media: MediaActivity, menu: () -> Menu?): MediaActivity {
    waitUntil("the date filter is offered") { menu()?.findItem(R.id.action_filter_date) != null }
    menu()!!.performIdentifierAction(R.id.action_filter_date, 0)
    // Today, as the picker's days are: UTC midnights.
    val today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()
    fun tapToday() {
        val grid = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<GridView>(R.id.month_grid) }
        waitUntil("the picker shows this month") { grid()?.isShown == true && grid()!!.count > 0 }
        grid()!!.performItemClick(null, (0 until grid()!!.count).first { grid()!!.adapter.getItem(it) == today }, 0)
    }
    tapToday()
    var turned: MediaActivity? = null
    media.application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { turned = activity as? MediaActivity }
    })
    media.recreate()
    waitUntil("the picker is shown again") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    // Next month is after today, so the turned picker stays on this one.
    arrayListOf<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, ">", View.FIND_VIEWS_WITH_TEXT) }
        .single().performClick()
    tapToday()
    val ok = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
    waitUntil("the range can be confirmed") { ok.isEnabled }
    ok.performClick()
    return turned!!
}

/** All fragments now added under [fm], depth first. */
fun allFragments(fm: FragmentManager): List<Fragment> =
    fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

inline fun <reified T : Fragment> FragmentManager.find(): T? = allFragments(this).filterIsInstance<T>().firstOrNull { it.isAdded }

/** Lays this view out on a phone-sized screen, so that its rows exist to be tapped. */
fun View.layOutOnScreen() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** The texts of all TextViews under [v]. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** [seconds] of silence as a WAV file (8 kHz, 16-bit mono), the audio a voicemail or recording holds. */
fun silentWav(seconds: Int = 2): ByteArray {
    val data = 8000 * 2 * seconds
    val b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
    b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
    b.put("data".toByteArray()).putInt(data)
    return b.array()
}

/**
 * Like waitUntil, but the clock moves on as on a device (100 ms a step), so that work the app's
 * player schedules on its own threads (buffering, playback) comes due.
 */
fun AppOnStubServer.waitAsTimePasses(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting until $what")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/**
 * Waits, as time passes, until the player in [player] plays: the shared player starts, and the
 * play button is back in place of the spinner and shows pause. (The stand-in audio output plays
 * a file through at once, so the playing state is caught as it is shown, not polled.)
 */
fun AppOnStubServer.waitUntilPlaying(player: View) {
    val button = player.findViewById<android.widget.ImageView>(R.id.play_button)!!
    val wrapper = com.dortevik.mobile.ui.player.PlayerController.playerWrapper
    var shownPlaying = false
    val seen = androidx.lifecycle.Observer<com.dortevik.mobile.ui.base.media.PlayingState> {
        if (it == com.dortevik.mobile.ui.base.media.PlayingState.STARTED &&
            button.visibility == View.VISIBLE && shadowOf(button.drawable).createdFromResId == R.drawable.ic_pause)
            shownPlaying = true
    }
    wrapper.playingState.observeForever(seen)
    try {
        waitAsTimePasses("the player plays") { shownPlaying }
    } finally {
        wrapper.playingState.removeObserver(seen)
    }
}
