/*
 * Checks the app-icon choice through package-manager extensions, on a plain Application, so only
 * the manifest's launcher aliases and the app's resources are involved. One test selects the
 * non-default alias and then goes back to the default. Another checks that a list with no
 * selection, or with two defaults, throws IllegalStateException and leaves the selected launcher
 * component unchanged. A third resolves colorPrimary through AppTheme.
 */
package com.dortevik.mobile.ui.settings.application.icon

import android.app.Application
import android.util.TypedValue
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.dortevik.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app-icon choice: the manifest's launcher aliases as the app's own code reads and switches them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppIconAliasesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pm get() = app.packageManager

    @Test
    fun choosingAnIconSwitchesTheLauncherAlias() {
        val aliases = pm.getIconAliases(app.packageName)
        // The manifest declares exactly two icon aliases, and exactly one of them is the default.
        assertEquals(2, aliases.size)
        val default = aliases.single { it.isDefault }
        assertTrue(default.isSelected)
        assertEquals(app.getString(R.string.app_icon_default), default.title)
        // The selected login component is the default alias until a choice is written.
        assertEquals(default.className, pm.getSelectedLoginComponentName(app.packageName).className)

        val other = aliases.single { !it.isDefault }
        // The copies keep every field of each alias except isSelected, which is true only for the
        // non-default alias.
        pm.onIconAliasesChanged(aliases.map { it.copy(isSelected = it == other) }, app.packageName)
        assertEquals(other.className, pm.getSelectedLoginComponentName(app.packageName).className)
        // The stored selection reads back in the same alias order: default first, then the other.
        assertEquals(listOf(false, true), pm.getIconAliases(app.packageName).map { it.isSelected })

        pm.useDefaultIconAlias(app.packageName)
        assertEquals(default.className, pm.getSelectedLoginComponentName(app.packageName).className)
    }

    @Test
    fun aListWithoutExactlyOneDefaultAndOneSelectionIsRefused() {
        val aliases = pm.getIconAliases(app.packageName)
        assertThrows(IllegalStateException::class.java) {
            // With every alias unselected, there are zero selections.
            pm.onIconAliasesChanged(aliases.map { it.copy(isSelected = false) }, app.packageName)
        }
        assertThrows(IllegalStateException::class.java) {
            // Marking both aliases as default gives two defaults; this is checked directly with
            // checkAliases, not through a write.
            AppIconUtils.checkAliases(aliases.map { it.copy(isDefault = true) })
        }
        // nothing was written: the default alias is still the launcher
        assertEquals(aliases.single { it.isDefault }.className, pm.getSelectedLoginComponentName(app.packageName).className)
    }

    @Test
    fun theAppThemeStandsOnTheMaterialLibrary() {
        val themed = ContextThemeWrapper(app, R.style.AppTheme)
        val value = TypedValue()
        // With resolveRefs set to true, references are followed, so value.data holds the final
        // colour integer compared on the next line.
        assertTrue(themed.theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, value, true))
        assertEquals(app.getColor(R.color.colorPrimary), value.data)
    }
}
