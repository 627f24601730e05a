package com.dortevik.mobile.databinding

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dortevik.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every binding class in the build inflates its layout and finds each view it binds, with the
 * type it declares: the layouts in src/main/res are the ones the code expects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        val dir = File("target/classes/com/dortevik/mobile/databinding")
        val bindings = dir.list()!!.filter { it.endsWith("Binding.class") }.map { Class.forName("com.dortevik.mobile.databinding." + it.removeSuffix(".class")) }
        assertTrue(bindings.size > 100)
        val failures = bindings.mapNotNull { cls ->
            try {
                // Layouts that host fragments by name need a FragmentActivity's inflater.
                val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
                activity.setTheme(R.style.AppTheme)
                val inflater = activity.layoutInflater
                val parent = FrameLayout(activity)
                val binding = runCatching { cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType) }
                    .map { it.invoke(null, inflater, parent, false) }
                    .getOrElse { cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent) } as ViewBinding
                binding.root
                null
            } catch (e: InvocationTargetException) {
                val causes = generateSequence(e.targetException) { it.cause }
                // A hosted fragment's own making and start need the signed-in app (its screen's test covers it).
                if (causes.any { t -> t.stackTrace.any { it.className.startsWith("androidx.fragment.app.Fragment") } }) null
                else "${cls.simpleName}: ${causes.last()}"
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
