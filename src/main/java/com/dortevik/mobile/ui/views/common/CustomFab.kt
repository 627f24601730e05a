/*
 * A floating action button tinted with the app's primary colour that swaps between a main icon and
 * a close icon after a quarter-turn rotation. Both icons come from XML attributes with built-in
 * defaults, and a click listener set through setClickListener animates before running its action.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.theme.getAppColors

class CustomFab @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FloatingActionButton(context, attrs) {

  private var mainIconResource = R.drawable.ic_fab_plus
  private var closeIconResource = R.drawable.ic_fab_cross
  var animationEnabled = true

  init {
    backgroundTintList = ColorStateList.valueOf(context.getAppColors().primaryColor)
    // Clearing the tint lets the drawable keep its own colours.
    imageTintList = null
    setupAttributes(attrs)
  }

  private fun setupAttributes(attrs: AttributeSet?) {
    context.obtainStyledAttributes(attrs, R.styleable.CustomFab, 0, 0).apply {
      mainIconResource = getResourceId(1, R.drawable.ic_fab_plus)
      closeIconResource = getResourceId(0, R.drawable.ic_fab_cross)
      setImageResource(mainIconResource)
      recycle()
    }
  }

  /**
   * True shows the main icon and false shows the close icon.
   */
  private fun updateFabIcon(toClosed: Boolean) {
    setImageResource(if (toClosed) mainIconResource else closeIconResource)
  }

  /**
   * Rotates by 90 degrees, then resets the rotation to 0 and swaps the icon so the new one appears
   * upright. With animation disabled, the icon is not swapped and only endAction runs.
   */
  fun animateFab(toClosed: Boolean = false, endAction: (() -> Unit)? = null) {
    if(animationEnabled) {
      animate()
        .rotationBy(if (toClosed) -90f else 90f)
        .withEndAction {
          rotation = 0f
          updateFabIcon(toClosed)
          endAction?.invoke()
        }
    } else {
      endAction?.invoke()
    }

  }

  fun setClickListener(action: () -> Unit) {
    // Uses the default toClosed = false, so each click turns the button forwards and shows the
    // close icon.
    setOnClickListener { animateFab(endAction = action) }
  }
}
