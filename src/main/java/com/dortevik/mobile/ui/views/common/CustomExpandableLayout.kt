/*
 * A vertical LinearLayout that treats its first child as a clickable header and its second child,
 * which must be a ViewGroup, as content that collapses to zero height. After inflation the content
 * is collapsed and the scroll bars in its whole subtree are hidden. A header click starts or
 * reverses one ValueAnimator. On each frame it re-measures the content, scales the height by the
 * animated fraction and rotates an optional arrow by up to 180 degrees. Setting expanded applies
 * the end state directly, and the animator's listener keeps the animating flag that the click
 * handler checks.
 */
package com.dortevik.mobile.ui.views.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.dortevik.mobile.R

open class CustomExpandableLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

  /**
   * Resource id from the first styleable attribute; while it stays UNDEFINED_ARROW (0), no arrow
   * view is looked up or rotated.
   */
  private var arrowId: Int = UNDEFINED_ARROW
  private var animating = false
  private lateinit var contentLayout: ViewGroup
  private lateinit var titleView: View
  private var arrowView: View? = null
  private var titleClickListener: (() -> Unit)? = null

  private var _expanded = false

  /**
   * Re-measures on every frame so the target follows the content's current size; for example, a
   * 400 px content at fraction 0.25 gets a height of 100.
   */
  private val expandAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
    duration = ANIMATION_DURATION
    addUpdateListener {
      val value = it.animatedValue as Float
      val height: Int = measureWrapContentHeight(contentLayout)
      contentLayout.layoutParams.height = (height * value).toInt()
      // Assigning the params back to the view makes it request a new layout; changing only the
      // height field would not.
      contentLayout.layoutParams = contentLayout.layoutParams
      arrowView?.rotation = DEGREE_ROTATION * value
    }
    addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        animating = true
      }

      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        animating = false
      }
    })
  }

  var expanded = false
    get() = _expanded
    /**
     * Distinct JVM names keep both property setters from clashing with the setExpanded(Boolean)
     * function below.
     */
    @JvmName("setExpandedValue")
    set(value) {
      _expanded = value
      // Ends any running animation before the height is written, so its frames cannot overwrite
      // the state set here.
      expandAnimator.end()
      field = value
      val height = if (value) measureWrapContentHeight(contentLayout) else 0
      contentLayout.layoutParams.height = height
      contentLayout.layoutParams = contentLayout.layoutParams
      arrowView?.rotation = if (value) DEGREE_ROTATION else 0f
    }

  /** Same as [expanded]; callers use this name too. */
  var isExpanded: Boolean
    get() = expanded
    @JvmName("setIsExpanded")
    set(value) {
      expanded = value
    }

  fun setExpanded(value: Boolean) {
    expanded = value
  }

  init {
    setupOrientation()
    setupAttributes(attrs)
  }

  private fun setupOrientation() {
    orientation = VERTICAL
  }

  private fun setupAttributes(attrs: AttributeSet?) {
    context.obtainStyledAttributes(attrs, R.styleable.CustomExpandableLayout).apply {
      arrowId = this.getResourceId(0, UNDEFINED_ARROW)
      this.recycle()
    }
  }

  /**
   * Children are taken by position, so the header must come first and the content second.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    titleView = getChildAt(0)
    contentLayout = getChildAt(1) as ViewGroup
    contentLayout.scrollBarSize = 0
    hideScrolls(contentLayout)
    measureWrapContentHeight(contentLayout)
    contentLayout.layoutParams.height = 0
    contentLayout.layoutParams = contentLayout.layoutParams
    if (arrowId != UNDEFINED_ARROW) {
      arrowView = findViewById(arrowId)
      arrowView?.apply {
        if (expanded) {
          rotation = DEGREE_ROTATION
        } else {
          rotation = 0f
        }
      }
    }
    // The outside listener runs first, and _expanded then holds the target state: when idle, an
    // expanded layout plays the animator backwards from 1 to 0 and a collapsed one plays it
    // forwards.
    titleView.setOnClickListener {
      titleClickListener?.invoke()
      // A click during an animation reverses it and flips the target state
      _expanded = if (animating) {
        expandAnimator.reverse()
        !_expanded
      } else {
        if (_expanded) {
          expandAnimator.reverse()
          false
        } else {
          expandAnimator.start()
          true
        }
      }
    }
  }

  /**
   * The content is measured at the parent's exact width with unbounded height, which gives its
   * wrap-content height; this gives a width of 0 until the parent has been measured.
   */
  private fun measureWrapContentHeight(view: ViewGroup): Int {
    val parent = (view.parent as View)
    view.measure(
      MeasureSpec.makeMeasureSpec(parent.measuredWidth, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    )
    return view.measuredHeight
  }

  fun setTitleClickListener(listener: () -> Unit) {
    titleClickListener = listener
  }

  // Walks the view tree level by level and hides the scroll bars of every view
  private fun hideScrolls(mainParent: ViewGroup) {
    val mainList = arrayListOf(mainParent)
    while (mainList.isNotEmpty()) {
      // The current level is copied before clearing so the loop can collect the next level into
      // mainList.
      val list = mainList.toMutableList()
      mainList.clear()
      list.forEach { parent ->
        parent.scrollBarSize = 0
        parent.children.forEach { child ->
          child.scrollBarSize = 0
          if (child is ViewGroup) mainList.add(child)
        }
      }
    }
  }

  companion object {
    /**
     * In milliseconds.
     */
    const val ANIMATION_DURATION = 500L
    const val DEGREE_ROTATION = 180f
    const val UNDEFINED_ARROW = 0
  }
}
