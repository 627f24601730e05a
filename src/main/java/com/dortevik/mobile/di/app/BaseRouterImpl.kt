/*
 * Implements BaseRouter on an activity held only through a weak reference, so the router does not
 * keep a finished activity alive. init must run before any other method: weakActivity is lateinit,
 * and reading it earlier throws UninitializedPropertyAccessException. Once the activity has been
 * collected, every navigation call quietly does nothing.
 */
package com.dortevik.mobile.di.app

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference
import javax.inject.Inject

class BaseRouterImpl @Inject constructor() : BaseRouter {

    private lateinit var weakActivity: WeakReference<AppCompatActivity>

    override fun init(activity: AppCompatActivity) {
        weakActivity = WeakReference(activity)
    }

    override fun showBottomSheetDialog(
        builder: () -> BottomSheetDialogFragment,
        tag: String?
    ): BottomSheetDialogFragment? {
        // The builder runs even when the activity is gone, and the unshown fragment is still
        // returned, so callers get a non-null result either way.
        val dialogFragment = builder()
        weakActivity.get()?.let {
            dialogFragment.show(it.supportFragmentManager, tag)
        }
        return dialogFragment
    }

    override fun showAppCompatActivity(builder: (Context) -> Intent) {
        weakActivity.get()?.let {
            it.startActivity(builder.invoke(it))
        }
    }

    override fun showFragment(
        containerResId: Int,
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean
    ) {
        weakActivity.get()?.let {
            val tr = it.supportFragmentManager.beginTransaction()
            // The back-stack entry is named by tag, which popFragment later uses to find it.
            if (addToBackStack) {
                tr.addToBackStack(tag)
            }
            tr.replace(containerResId, fragment, tag).commit()
        }
    }

    override fun popFragment(tag: String) {
        weakActivity.get()?.let {
            // POP_BACK_STACK_INCLUSIVE removes the entry named tag together with every entry above
            // it.
            it.supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun finishActivity() {
        weakActivity.get()?.let {
            it.finish()
        }
    }

    override fun startActivity(cls: Class<out Any>, launchFlags: Int?, extraFlags: Map<String, Boolean>?) {
        weakActivity.get()?.let {
            Intent(it, cls).run {
                // Without launchFlags the intent keeps its default flags; a given value overwrites
                // them rather than adding to them.
                if (launchFlags != null) {
                    flags = launchFlags
                }

                putExtraFlags(extraFlags)

                it.startActivity(this)
            }
        }
    }

    /**
     * A null map adds nothing; for example mapOf("a" to true) adds a Boolean extra named a with
     * value true.
     */
    private fun Intent.putExtraFlags(extraFlags: Map<String, Boolean>?): Intent {
        extraFlags?.forEach { (extraKey, boolFlag) ->
            putExtra(extraKey, boolFlag)
        }
        return this
    }
}
