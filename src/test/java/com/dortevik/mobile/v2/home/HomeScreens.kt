package com.dortevik.mobile.v2.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The fragment Home's navigation shows now. */
fun HomeActivity.shownFragment(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/**
 * Like [AppOnStubServer.waitUntil], but lets the main looper's clock run on as a device's does,
 * so that frames (layout of lists, page scrolls) and short delays are processed too.
 */
fun AppOnStubServer.settleUntil(what: String, timeoutMs: Long = 20_000, state: () -> Any? = { null }, done: () -> Boolean) {
    try {
        waitUntil(what, timeoutMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            done()
        }
    } catch (e: AssertionError) {
        throw AssertionError("${e.message} (${state()})")
    }
}

/** What a list shows: its rows, its adapter's items and its size on the screen. */
fun RecyclerView?.describe(): String = this?.let {
    "rows=${it.childCount} items=${it.adapter?.itemCount} size=${it.width}x${it.height} shown=${it.isShown} laidOut=${it.isLaidOut}"
} ?: "no list"

/** The texts of the text views under this view, as the user reads them. */
fun View.texts(): List<String> = buildList {
    fun walk(v: View) {
        if (v is TextView && v.visibility == View.VISIBLE) add(v.text.toString())
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this@texts)
}
