package com.dortevik.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric (its host here): boots the Application and the manifest's
 * launcher activity, or the activity named by -Dscreen=<class>, prints the views and texts that
 * the screen shows and saves a picture of it to target/screen.png. Not matched by surefire's
 * default includes, so `mvn test` skips it; the README gives the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowScreen {
    @Test
    fun show() {
        val app = RuntimeEnvironment.getApplication()
        val launch: Intent = System.getProperty("screen")?.takeIf { it.isNotBlank() }
            ?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        val target = app.packageManager.resolveActivity(launch, 0)?.activityInfo?.targetActivity
            ?: launch.component!!.className
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(target) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("application: ${app.javaClass.name}, screen: ${cls.name}, title: ${activity.title}")
        val root = activity.window.decorView
        dump(root, 0)
        save(root, File(System.getProperty("screen.png", "target/screen.png")))
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun save(root: View, file: File) {
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${file.absolutePath} (${w}x$h)")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ShowScreen::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
