/*
 * Builds ColorStateLists for app views from ordered state-to-color pairs. Each extension lists its
 * pairs, and the private helper turns states into Android state specs and colors into ints before
 * building the list. Primary and secondary colors are read through getAppColors when a list is
 * built, so a list reflects the stored config only as it stood at that moment.
 */
package com.dortevik.mobile.ui.theme

import android.content.Context
import android.content.res.ColorStateList
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.LoadingButton

/**
 * Disabled views get element_disable_but, and the primary color covers enabled and any other
 * state.
 */
fun Context.getPrimaryColorStateList(): ColorStateList {
    val viewStateToColor: List<Pair<ViewState, ViewColor>> = listOf(
        ViewState.ENABLED_STATE to ViewColor.PrimaryColor,
        ViewState.DISABLED_STATE to ViewColor.ColorResId(R.color.element_disable_but),
        ViewState.REST_STATES to ViewColor.PrimaryColor
    )

    return getColorStateList(context = this, stateColorPairs = viewStateToColor)
}


/**
 * Loading comes first because the first matching spec wins, so a loading button shows the primary
 * color even while disabled.
 */
fun LoadingButton.getPrimaryColorStateList(): ColorStateList {
    val viewStateToColor: List<Pair<ViewState, ViewColor>> = listOf(
        ViewState.LOADING_STATE to ViewColor.PrimaryColor,
        ViewState.ENABLED_STATE to ViewColor.PrimaryColor,
        ViewState.DISABLED_STATE to ViewColor.ColorResId(R.color.element_disable_but),
        ViewState.REST_STATES to ViewColor.PrimaryColor,
    )

    return getColorStateList(context = context, stateColorPairs = viewStateToColor)
}

/**
 * Transparent while loading and the secondary color in every other state.
 */
fun LoadingButton.getSecondaryColorStateList(): ColorStateList {
    val viewStateToColor: List<Pair<ViewState, ViewColor>> = listOf(
        ViewState.LOADING_STATE to ViewColor.ColorResId(android.R.color.transparent),
        ViewState.REST_STATES to ViewColor.SecondaryColor
    )

    return getColorStateList(context = context, stateColorPairs = viewStateToColor)
}


fun MaterialButton.getPrimaryColorStateList(): ColorStateList {
    val viewStateToColor: List<Pair<ViewState, ViewColor>> = listOf(
        ViewState.ENABLED_STATE to ViewColor.PrimaryColor,
        ViewState.DISABLED_STATE to ViewColor.ColorResId(R.color.element_disable_but),
        ViewState.REST_STATES to ViewColor.PrimaryColor,
    )

    return getColorStateList(context = context, stateColorPairs = viewStateToColor)
}

/**
 * Checked items get the primary color, and all others get surface_3.
 */
fun BottomNavigationView.getPrimaryColorStateList(): ColorStateList {
    val viewStateToColor: List<Pair<ViewState, ViewColor>> = listOf(
        ViewState.CHECKED_STATE to ViewColor.PrimaryColor,
        ViewState.REST_STATES to ViewColor.ColorResId(R.color.surface_3),
    )

    return getColorStateList(context = context, stateColorPairs = viewStateToColor)
}

/**
 * Selected chips get the primary color, and all others get surface_1.
 */
fun Chip.getPrimaryColorStateList(): ColorStateList {
    val viewStateToColor: List<Pair<ViewState, ViewColor>> = listOf(
        ViewState.SELECTED_STATE to ViewColor.PrimaryColor,
        ViewState.REST_STATES to ViewColor.ColorResId(R.color.surface_1),
    )

    return getColorStateList(context = context, stateColorPairs = viewStateToColor)
}

// A negated attribute matches when that state is not set; an empty array matches any state.
private fun ViewState.getAndroidState(): IntArray {
    // Each state becomes a one-entry spec; the loading attribute only matches when the view
    // reports it in its drawable state.
    return when (this) {
        ViewState.ENABLED_STATE -> intArrayOf(android.R.attr.state_enabled)
        ViewState.DISABLED_STATE -> intArrayOf(-android.R.attr.state_enabled)
        ViewState.CHECKED_STATE -> intArrayOf(android.R.attr.state_checked)
        ViewState.SELECTED_STATE -> intArrayOf(android.R.attr.state_selected)
        ViewState.LOADING_STATE -> intArrayOf(R.attr.state_loading)
        ViewState.REST_STATES -> IntArray(0)
    }
}

/**
 * Primary and secondary read shared preferences again through getAppColors on each call. A string
 * or resource that fails to resolve falls back to the default primary color, even for a
 * non-primary role.
 */
private fun getColorInt(viewColor: ViewColor, context: Context): Int {
    return when (viewColor) {
        is ViewColor.PrimaryColor -> context.getAppColors().primaryColor
        is ViewColor.SecondaryColor -> context.getAppColors().secondaryColor
        is ViewColor.ColorString -> viewColor.colorString.getColor() ?: context.getDefaultPrimaryColor()
        is ViewColor.ColorResId -> viewColor.colorResId.getColor(context) ?: context.getDefaultPrimaryColor()
    }
}

private fun getColorStateList(
    context: Context,
    stateColorPairs: List<Pair<ViewState, ViewColor>>
): ColorStateList {
    // States and colors are parallel arrays, so index i of one pairs with index i of the other.
    // ColorStateList checks specs in list order, so REST_STATES, which matches anything, must stay
    // last or it hides every entry after it.
    val states = stateColorPairs.map { it.first.getAndroidState() }.toTypedArray()
    val colors = stateColorPairs.map { getColorInt(it.second, context) }.toIntArray()

    return ColorStateList(states, colors)
}
