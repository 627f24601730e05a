/*
 * An expandable layout that inflates custom_expandable_radio_item into itself and drives the radio
 * item and two-line description found in it. Values from XML attributes and from the setters are
 * written to those child views, and copies are kept in fields. The checked state has no field of
 * its own and is read from and written to the radio item. Description clicks go through a fixed
 * wrapper to a listener that can be set or replaced later.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dortevik.mobile.R

class CustomExpandableRadioItem @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : CustomExpandableLayout(context, attrs) {

  private lateinit var radioItem: CustomRadioItem
  private lateinit var description: CustomTwoLineTextView
  private var title: String? = null
  private var descriptionTitle: String? = null
  private var descriptionSummary: String? = null
  private var hideDescriptionSummary = false
  /** Property form of isChecked()/setChecked() for Kotlin callers. */
  var isChecked: Boolean
    /**
     * Explicit JVM names stop these accessors from clashing with the isChecked() and setChecked()
     * functions of the same signature.
     */
    @JvmName("isCheckedProperty") get() = isChecked()
    @JvmName("setCheckedProperty") set(value) = setChecked(value)
  private var descriptionClickListener: OnClickListener? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.custom_expandable_radio_item, this, true)
    radioItem = requireViewById(R.id.radio_item)
    description = requireViewById(R.id.description)
    setupAttributes(attrs)

    // The wrapper reads the field on each click, so clicks do nothing until a listener is set.
    description.setOnClickListener {
      descriptionClickListener?.onClick(it)
    }
  }

  fun getTitleView() = radioItem

  fun getTitle() = title

  fun setTitle(value: String?) {
    title = value
    radioItem.setTitle(value)
  }

  fun getDescriptionTitle() = descriptionTitle

  fun setDescriptionTitle(value: String?) {
    descriptionTitle = value
    description.title = value
  }

  fun getDescriptionSummary() = descriptionSummary

  fun setDescriptionSummary(value: String?) {
    descriptionSummary = value
    description.subTitle = value
  }

  /**
   * Reads the description view, not the hideDescriptionSummary field.
   */
  fun getHideDescriptionSummary() = description.hideSubTitle

  fun setHideDescriptionSummary(value: Boolean) {
    hideDescriptionSummary = value
    description.hideSubTitle = value
  }

  fun isChecked() = radioItem.isChecked()

  fun setChecked(value: Boolean) {
    radioItem.setChecked(value)
  }

  /**
   * Also switches the clickability of both child views.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    radioItem.setClickable(enabled)
    description.setClickable(enabled)
  }

  fun setOnClickListenerForDescription(listener: OnClickListener) {
    descriptionClickListener = listener
  }

  /**
   * Indices follow the declared order of the CustomExpandableRadioItem styleable. Absent string
   * attributes give null, and the summary stays visible unless attribute 2 is true.
   */
  private fun setupAttributes(attrs: AttributeSet?) {
    context.obtainStyledAttributes(attrs, R.styleable.CustomExpandableRadioItem, 0, 0).apply {
      setTitle(getString(3))
      setDescriptionTitle(getString(1))
      setDescriptionSummary(getString(0))
      setHideDescriptionSummary(getBoolean(2, false))
      recycle()
    }
  }
}
