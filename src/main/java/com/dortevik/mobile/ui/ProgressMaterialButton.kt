package com.dortevik.mobile.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.dortevik.mobile.R
import com.dortevik.mobile.ui.theme.getAppColors

/**
 * Composite view that consists of Material design button and ProgressBar.
 *
 */
class ProgressMaterialButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private lateinit var button: LoadingButton
  private lateinit var progress: ProgressBar

  private var text: CharSequence? = null
  private var icon: Drawable? = null
  private var textColor: Int? = null
  private var backgroundColor: Int? = null
  private var progressColor: Int? = null

  init {
    // Attributes must be read before inflating, because initLayout applies the stored fields to
    // the inner views.
    initAttributes(attrs)
    initLayout(context, attrs, defStyleAttr)
  }

  private fun initAttributes(attrs: AttributeSet?) {
    if (attrs != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressMaterialButton, 0, 0)
      try {
        // Indices are positions in R.styleable.ProgressMaterialButton and must match its attribute
        // order.
        text = typedArray.getText(1)
        icon = typedArray.getDrawable(0)
        // -1 is also opaque white (0xFFFFFFFF), so white set in XML is treated as unset.
        textColor = typedArray.getColor(4, INVALID_COLOR)
        backgroundColor = typedArray.getColor(2, INVALID_COLOR)
        progressColor = typedArray.getColor(3, INVALID_COLOR)
      } finally {
        typedArray.recycle()
      }
    }
  }

  private fun initLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) {
    val view = LayoutInflater.from(context).inflate(R.layout.widget_progressbutton, this, true)
    button = view.requireViewById(R.id.button)
    progress = view.requireViewById(R.id.progress)

    val btn = button
    btn.text = text
    btn.icon = icon
    if (textColor != INVALID_COLOR) {
      textColor?.let { btn.setTextColor(it) }
    }
    if (backgroundColor != INVALID_COLOR) {
      backgroundColor?.let { btn.setBackgroundColor(it) }
    }

    // Without a usable progress colour, the theme's secondary colour tints the spinner.
    val progressTint = if (progressColor != INVALID_COLOR) {
      progressColor
    } else {
      context.getAppColors().secondaryColor
    }
    progressTint?.let {
      progress.indeterminateTintList = ColorStateList.valueOf(it)
    }
  }

  fun setLoading(isInProgress: Boolean) {
    button.setLoading(isInProgress)
    // GONE rather than INVISIBLE, so the spinner takes no layout space while idle.
    progress.visibility = if (isInProgress) View.VISIBLE else View.GONE
  }

  /**
   * Sets text and icon with appearance for button. Accepted resources are of id type
   */
  fun setAppearance(stringId: Int?, iconId: Int?) {
    // A null id clears the text or icon. The fields are kept in step with the button.
    this.text = stringId?.let { context.getString(it) }
    button.text = this.text
    this.icon = iconId?.let { context.getDrawable(it) }
    button.icon = this.icon
  }

  /**
   * Sets the text appearance for a button. The appearance of the text is defined by a @StyleRes id.
   *
   * @param textStyle The resource identifier of the desired text appearance.
   */
  fun setTextAppearance(@StyleRes textStyle: Int) {
    button.setTextAppearance(textStyle)
  }

  /**
   * Clicks and the enabled state go to the inner button. The frame's own state is left unchanged.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    button.setOnClickListener(l)
  }

  override fun setEnabled(enabled: Boolean) {
    button.isEnabled = enabled
  }

  fun setText(btnText: String) {
    button.text = btnText
  }

  /**
   * Sets the background color of button.
   *
   * @param color resource id of the desired color to be set as background.
   */
  fun setBgColor(color: Int) {
    // Takes a colour resource id, resolved through the context, and applies it as a tint.
    button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
  }

  private companion object {
    const val INVALID_COLOR = -1
  }
}
