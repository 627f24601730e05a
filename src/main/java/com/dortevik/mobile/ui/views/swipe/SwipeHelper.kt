package com.dortevik.mobile.ui.views.swipe

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the rows of a list be swiped away in the given directions. A row takes part when its view
 * holder is a SwipeCompletingListener (told when a swipe completes) and, for the colour and icon
 * drawn under it, a SwipeElementsProvider. The checker may refuse single rows; the listener hears
 * when a swipe starts and ends.
 */
class SwipeHelper @JvmOverloads constructor(
    private val swipeListener: SwipeListener,
    private val swipeFlags: Int = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
    private val swipeChecker: SwipeChecker? = null
) {

    private val backgroundPaint = Paint()

    private val callback = object : ItemTouchHelper.SimpleCallback(0, swipeFlags) {

        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder !is SwipeCompletingListener) return 0
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return 0
            if (swipeChecker?.canSwipe(position) == false) return 0
            return swipeFlags
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val listener = viewHolder as? SwipeCompletingListener ?: return
            when (direction) {
                ItemTouchHelper.LEFT, ItemTouchHelper.START -> listener.onSwipingLeftCompleted()
                ItemTouchHelper.RIGHT, ItemTouchHelper.END -> listener.onSwipingRightCompleted()
            }
            // The row is drawn again in place; the list changes when the action has been done.
            val position = viewHolder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                viewHolder.bindingAdapter?.notifyItemChanged(position)
            }
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                swipeListener.onSwiping(true)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            swipeListener.onSwiping(false)
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
                drawUnderlay(canvas, viewHolder, dX)
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    private val itemTouchHelper = ItemTouchHelper(callback)

    fun attach(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun detach() {
        itemTouchHelper.attachToRecyclerView(null)
    }

    /**
     * Fills the uncovered part of the row with the colour of the swipe direction and puts its
     * icon in the middle of the row's height, next to the row's edge.
     */
    private fun drawUnderlay(canvas: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float) {
        val provider = viewHolder as? SwipeElementsProvider ?: return
        val data = (if (dX < 0) provider.getSwipingLeftData() else provider.getSwipingRightData()) ?: return
        val itemView = viewHolder.itemView
        val left = if (dX < 0) itemView.right + dX else itemView.left.toFloat()
        val right = if (dX < 0) itemView.right.toFloat() else itemView.left + dX
        backgroundPaint.color = data.backgroundColor
        canvas.drawRect(left, itemView.top.toFloat(), right, itemView.bottom.toFloat(), backgroundPaint)

        val icon = data.drawable ?: return
        val iconHeight = icon.intrinsicHeight
        val iconWidth = icon.intrinsicWidth
        if (iconHeight <= 0 || iconWidth <= 0) return
        val margin = (itemView.height - iconHeight) / 2
        val iconTop = itemView.top + margin
        val iconLeft = if (dX < 0) itemView.right - margin - iconWidth else itemView.left + margin
        icon.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight)
        canvas.save()
        canvas.clipRect(left, itemView.top.toFloat(), right, itemView.bottom.toFloat())
        icon.draw(canvas)
        canvas.restore()
    }
}
