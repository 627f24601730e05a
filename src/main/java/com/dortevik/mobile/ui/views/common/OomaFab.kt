/*
 * Lays out a group of OomaFabItem views declared as XML children inside an inflated container,
 * where a Flow helper positions them. After inflation the children are moved into that container
 * and each gets one shared listener; the last visible item acts as the main button. Opening
 * options expands this layout to fill its parent with a tinted, clickable background and shows
 * every item, while a tap on that background or a selection closes them through the main item.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dortevik.mobile.R

class OomaFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {


    private val optionsContainer: ConstraintLayout
    private val optionsFlow: Flow

    private var fabItems = emptyList<OomaFabItem>()

    init {
        LayoutInflater.from(context).inflate(R.layout.ooma_fab, this, true)

        optionsContainer = requireViewById(R.id.ooma_fab_container)
        optionsFlow = requireViewById(R.id.options)
    }

    private val fabItemsListener = object : OomaFabItem.FabItemListener {
        override fun onShowOptions(fabItem: OomaFabItem) {
            showBlur(true)
            forEachFabItem { show() }
        }

        override fun onHideOptions(fabItem: OomaFabItem) {
            forEachFabItem { hide() }
            showBlur(false)
        }

        override fun onFabSelected(fabItem: OomaFabItem) {
            getMainItem()?.closeOptions()
        }

        override fun onFabAvailabilityChanged(fabItem: OomaFabItem, isAvailable: Boolean) {
            setupOomaFab()
        }
    }

    /**
     * Items keep their XML order, so with A, B and C where C is not visible, B is the main item.
     */
    private fun getMainItem() = fabItems.findLast { it.visibility == VISIBLE }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Only the inflated container (matched by id) and OomaFabItem views are accepted; a null
        // child also fails this check and throws.
        if (child?.id != R.id.ooma_fab_container && child !is OomaFabItem) {
            throw IllegalArgumentException("OomaFab can only contain OomaFabItem as children.")
        }
        super.addView(child, index, params)
    }

    private fun setupOomaFab() {
        // With two visible items the main one gets setAppearance(true, true) and the rest get
        // (false, false); with one visible item it gets (true, false).
        val isMultiple = fabItems.filter { it.visibility == VISIBLE }.size > 1
        fabItems.forEach {
            val isMainItem = it == getMainItem()
            it.setAppearance(isMainItem, isMainItem && isMultiple)
        }
    }

    private fun setFabItems(options: List<OomaFabItem>) {
        if (options.isEmpty()) {
            return
        }
        fabItems.forEach {
            optionsContainer.removeView(it)
        }
        fabItems = options
        options.forEach {
            optionsContainer.addView(it)
            it.addFabItemListener(fabItemsListener)
        }
        // Flow references items by id, which is why onFinishInflate gives id-less children a
        // generated id first.
        optionsFlow.referencedIds = fabItems.map { it.id }.toIntArray()
        setupOomaFab()
    }

    private fun forEachFabItem(action: OomaFabItem.() -> Unit) {
        fabItems.forEach { action(it) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children are gathered first and removed afterwards, since removing inside the index loop
        // would shift later indices.
        val items = mutableListOf<View>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.id == View.NO_ID) {
                child.id = View.generateViewId()
            }
            if (child.id != R.id.ooma_fab_container) {
                items.add(child)
            }
        }
        items.forEach {
            removeView(it)
        }
        setFabItems(items.filterIsInstance<OomaFabItem>())
        setOnClickListener {
            getMainItem()?.closeOptions()
        }
    }

    private fun showBlur(isShow: Boolean) {
        // The existing params are changed in place and reassigned so the new size takes effect;
        // this needs the view to already have layout params from its parent.
        with(layoutParams) {
            if (isShow) {
                height = LayoutParams.MATCH_PARENT
                width = LayoutParams.MATCH_PARENT
                setBackgroundColor(context.getColor(R.color.surface_rev_7))
                isClickable = true
            } else {
                height = LayoutParams.WRAP_CONTENT
                width = LayoutParams.WRAP_CONTENT
                background = null
                isClickable = false
            }
            layoutParams = this
        }
    }
}
