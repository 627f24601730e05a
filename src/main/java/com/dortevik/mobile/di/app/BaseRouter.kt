/*
 * Navigation contract for screens. Through one bound activity it shows bottom sheets, activities
 * and fragments, pops fragments and finishes the activity.
 */
package com.dortevik.mobile.di.app

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

interface BaseRouter {
    fun init(activity: AppCompatActivity)

    fun showBottomSheetDialog(
        builder: () -> BottomSheetDialogFragment,
        tag: String?
    ): BottomSheetDialogFragment?

    fun showAppCompatActivity(builder: (Context) -> Intent)

    /**
     * addToBackStack defaults to false, so back does not restore the replaced fragment unless
     * asked.
     */
    fun showFragment(
        containerResId: Int,
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean = false
    )

    fun popFragment(tag: String)

    fun finishActivity()

    /**
     * A non-null launchFlags replaces the intent's flags, and each extraFlags entry becomes a
     * Boolean extra.
     */
    fun startActivity(cls: Class<out Any>, launchFlags: Int?, extraFlags: Map<String, Boolean>? = null)
}
