/*
 * Open view showing a title and a subtitle that can be hidden, with its layout and background
 * chosen through the overridable layoutId and backgroundDrawableId. title, subTitle and
 * hideSubTitle read back from the views rather than from their backing fields. All three are set
 * from XML in init, and subclasses swap only the layout and background.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.dortevik.mobile.R

open class CustomTwoLineTextView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    var title: String? = null
        get() {
            // Reads from the view, so a null set earlier reads back as an empty string.
            return titleView.text.toString()
        }
        /**
         * Renamed on the JVM so this setter does not clash with the setTitle(String?) function
         * below.
         */
        @JvmName("setTitleText")
        set(text) {
            field = text
            titleView.text = text
        }

    var subTitle: String? = null
        get() {
            return subTitleView.text.toString()
        }
        @JvmName("setSubTitleText")
        set(text) {
            field = text
            subTitleView.text = text
        }

    /** Same as setting [title]; callers use this function form. */
    fun setTitle(text: String?) {
        title = text
    }

    /** Same as setting [subTitle]; callers use this function form. */
    fun setSubTitle(text: String?) {
        subTitle = text
    }

    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    /**
     * Read in init while the superclass is still constructing, so overrides must not depend on
     * subclass fields, which are not yet set.
     */
    protected open val layoutId: Int
        get() = R.layout.custom_two_simple_text

    var hideSubTitle = false
        get() {
            // Reflects the view's actual visibility, so both GONE and INVISIBLE read as hidden.
            return subTitleView.visibility != View.VISIBLE
        }
        set(hide) {
            field = hide
            subTitleView.visibility = if (hide) View.GONE else View.VISIBLE
        }

    protected open val backgroundDrawableId: Int
        get() = R.color.bg_2

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        // The chosen layout must contain android.R.id.title and android.R.id.summary, or
        // requireViewById throws.
        titleView = requireViewById(android.R.id.title)
        subTitleView = requireViewById(android.R.id.summary)
        setupAttributes(attrs)
        // backgroundDrawableId is also read during superclass construction, under the same rule as
        // layoutId.
        background = AppCompatResources.getDrawable(context, backgroundDrawableId)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTwoLineTextView, 0, 0)
        title = typedArray.getString(R.styleable.CustomTwoLineTextView_titleText)
        subTitle = typedArray.getString(R.styleable.CustomTwoLineTextView_subTitleHintText)
        hideSubTitle = typedArray.getBoolean(R.styleable.CustomTwoLineTextView_hideSubTitle, false)
        typedArray.recycle()
    }

}
