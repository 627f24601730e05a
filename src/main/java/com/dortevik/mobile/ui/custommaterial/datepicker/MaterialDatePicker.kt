/*
 * Shows a dialog for picking a range of UTC days: a header with the picked ends, previous and next
 * buttons around a month title, a weekday row and a seven-column grid of the month's days. A tap
 * on the grid goes to onDayClicked, which changes rangeStart and rangeEnd; it and moveMonth then
 * call updateSelectionViews. That method redraws the header, title and grid, and enables OK only
 * when both ends are set. The range survives re-creation through the saved state and the theme
 * through the arguments. On OK each listener gets the pair cast to S, so S has to be a Pair of
 * Longs, as dateRangePicker gives.
 */
package com.dortevik.mobile.ui.custommaterial.datepicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import com.dortevik.mobile.databinding.MtrlCalendarMonthBinding
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Told the picked selection when the user confirms it.
 */
fun interface MaterialPickerOnPositiveButtonClickListener<S> {
    /**
     * Called once per registered listener on each OK tap.
     */
    fun onPositiveButtonClick(selection: S)
}

/**
 * A dialog to pick a range of days, one month at a time. The first tap picks the start, the
 * second the end; the constraints bound the months and the validator decides which days can be
 * tapped (it may look at the selection so far). Days are UTC midnights in milliseconds; the
 * selection is a pair of start and end, either of which may still be null.
 */
class MaterialDatePicker<S> : DialogFragment() {

    /**
     * Kept in the arguments, so a picker that the system re-creates keeps its theme.
     */
    @get:StyleRes
    private val themeResId: Int
        get() = arguments?.getInt(THEME_RES_ID_KEY) ?: 0

    /**
     * Its validator cannot be saved, so a picker that the system re-creates starts with the defaults
     * and its host sets the constraints again on the picker it finds by tag.
     */
    var constraints: CalendarConstraints = CalendarConstraints.Builder().build()

    /**
     * When rangeEnd is set, rangeStart is also set and is not after it, because onDayClicked sets
     * an end only in that case.
     */
    private var rangeStart: Long? = null
    private var rangeEnd: Long? = null

    /**
     * Keeps the order in which listeners were added, and drops an added duplicate.
     */
    private val onPositiveButtonClickListeners =
        LinkedHashSet<MaterialPickerOnPositiveButtonClickListener<in S>>()

    /**
     * The first day of the month on show.
     */
    private val shownMonth: Calendar = utcCalendar()

    /**
     * These are null until onCreateDialog builds the views, and updateSelectionViews skips
     * whichever of them is still null.
     */
    private var headerView: TextView? = null
    private var monthTitleView: TextView? = null
    private var daysAdapter: DaysAdapter? = null

    /**
     * The range picked so far.
     */
    @Suppress("UNCHECKED_CAST")
    val selection: S?
        get() = Pair(rangeStart, rangeEnd) as S

    /**
     * Returns false when the listener is already registered.
     */
    fun addOnPositiveButtonClickListener(listener: MaterialPickerOnPositiveButtonClickListener<in S>): Boolean =
        onPositiveButtonClickListeners.add(listener)

    fun removeOnPositiveButtonClickListener(listener: MaterialPickerOnPositiveButtonClickListener<in S>): Boolean =
        onPositiveButtonClickListeners.remove(listener)

    fun clearOnPositiveButtonClickListeners() {
        onPositiveButtonClickListeners.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation there is no saved state, so both ends start null.
        rangeStart = savedInstanceState?.getSerializable(RANGE_START_KEY) as Long?
        rangeEnd = savedInstanceState?.getSerializable(RANGE_END_KEY) as Long?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null end is stored as a null value and comes back as null in onCreate.
        outState.putSerializable(RANGE_START_KEY, rangeStart)
        outState.putSerializable(RANGE_END_KEY, rangeEnd)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The content views use this themed context, while the AlertDialog itself is built on the
        // fragment's own context.
        val context: Context =
            if (themeResId != 0) ContextThemeWrapper(requireContext(), themeResId) else requireContext()
        // Opens on the month of the picked start, or else on the current month. The current time
        // is first clamped into the bounds, so a calendar that ends in the past opens on its last
        // month.
        showMonthOf(rangeStart ?: clampToBounds(System.currentTimeMillis()))

        val dialog = AlertDialog.Builder(requireContext())
            .setView(createContentView(context))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                @Suppress("UNCHECKED_CAST")
                val picked = Pair(rangeStart, rangeEnd) as S
                onPositiveButtonClickListeners.forEach { it.onPositiveButtonClick(picked) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // Nothing fills the header, title or grid, or sets the OK state, before this first call
        // when the dialog shows.
        dialog.setOnShowListener { updateSelectionViews() }
        return dialog
    }

    private fun createContentView(context: Context): View {
        // For example, 16 dp at a density of 2.0 gives 32 pixels.
        val padding = dpToPx(context, CONTENT_PADDING_DP)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, 0)

        headerView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, HEADER_TEXT_SIZE_SP)
            setPadding(0, 0, 0, padding)
        }
        root.addView(headerView)

        val navigation = LinearLayout(context)
        navigation.orientation = LinearLayout.HORIZONTAL
        navigation.gravity = Gravity.CENTER_VERTICAL
        val previous = Button(context).apply {
            text = "<"
            setOnClickListener { moveMonth(-1) }
        }
        val next = Button(context).apply {
            text = ">"
            setOnClickListener { moveMonth(1) }
        }
        monthTitleView = TextView(context).apply { gravity = Gravity.CENTER }
        navigation.addView(previous)
        navigation.addView(monthTitleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        navigation.addView(next)
        root.addView(navigation)

        val weekdays = LinearLayout(context)
        weekdays.orientation = LinearLayout.HORIZONTAL
        val names = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays
        // Uses the first day of the week of the default locale, the same source that
        // DaysAdapter.setMonth uses, so the header row and the grid columns line up.
        val firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
        for (i in 0 until DAYS_IN_WEEK) {
            // Maps the column to a Calendar weekday from 1 to 7, the indices of shortWeekdays.
            // With Monday (2) first, column 0 gives 2 and column 6 gives (1+6)%7+1 = 1, Sunday.
            val day = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1
            weekdays.addView(
                TextView(context).apply {
                    text = names[day]
                    gravity = Gravity.CENTER
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            )
        }
        root.addView(weekdays)

        val grid = MtrlCalendarMonthBinding.inflate(LayoutInflater.from(context)).monthGrid
        val adapter = DaysAdapter(context)
        daysAdapter = adapter
        grid.adapter = adapter
        // Blank cells give a null item, which onDayClicked ignores.
        grid.setOnItemClickListener { _, _, position, _ -> onDayClicked(adapter.getItem(position)) }
        root.addView(grid)
        return root
    }

    /**
     * The validator runs against the selection as it was before this tap, which is what
     * RangeDateValidator measures from.
     */
    private fun onDayClicked(day: Long?) {
        if (day == null || !isSelectable(day)) return
        val start = rangeStart
        // A new start begins when there is none, when a range is already complete, or when the tap
        // is before the start. With the 10th picked, a tap on the 15th ends the range, a tap on
        // the 5th moves the start, and a tap on the 10th gives a one-day range.
        if (start == null || rangeEnd != null || day < start) {
            rangeStart = day
            rangeEnd = null
        } else {
            rangeEnd = day
        }
        updateSelectionViews()
    }

    /**
     * The candidate keeps the midnight of the first day, so both bound checks below compare UTC
     * midnights.
     */
    private fun moveMonth(months: Int) {
        val candidate = shownMonth.clone() as Calendar
        // Calendar rolls the year as needed, so one month back from January gives December of the
        // year before.
        candidate.add(Calendar.MONTH, months)
        val lastDay = (candidate.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        // A month wholly outside the calendar's bounds is not shown.
        if (lastDay.timeInMillis < startOfDay(constraints.start) || candidate.timeInMillis > constraints.end) return
        // With bounds that start on 15 March, moving back to February stops here, since 28
        // February is before the start. March is still shown, because 31 March is not.
        shownMonth.timeInMillis = candidate.timeInMillis
        updateSelectionViews()
    }

    private fun updateSelectionViews() {
        // Formatting in UTC keeps a UTC midnight on its own day; in a zone five hours behind UTC,
        // local formatting would show the day before.
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM).apply { timeZone = UTC }
        val startText = rangeStart?.let { format.format(it) } ?: ""
        val endText = rangeEnd?.let { format.format(it) } ?: ""
        // An end not yet picked shows as empty text on its side of the dash.
        headerView?.text = "$startText – $endText"
        // The "LLLL" pattern gives the stand-alone month name, the form used when the month name
        // stands alone in a title.
        monthTitleView?.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault())
            .apply { timeZone = UTC }
            .format(shownMonth.timeInMillis)
        // Rebuilding the cells also reapplies validity, which can change with the selection when
        // the validator reads it.
        daysAdapter?.setMonth(shownMonth)
        // The range can be confirmed once both ends are picked.
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
            rangeStart != null && rangeEnd != null
    }

    /**
     * For example, 17 March at 14:30 UTC becomes 17 March at midnight, and then 1 March at
     * midnight.
     */
    private fun showMonthOf(time: Long) {
        shownMonth.timeInMillis = startOfDay(time)
        shownMonth.set(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * coerceIn throws when the start bound is after the end bound.
     */
    private fun clampToBounds(time: Long): Long = time.coerceIn(constraints.start, constraints.end)

    /**
     * The lower bound is rounded down to its midnight so that its own day stays pickable; a start
     * at 10:00 on the 3rd still lets the 3rd through.
     */
    private fun isSelectable(day: Long): Boolean =
        day >= startOfDay(constraints.start) && day <= constraints.end && constraints.validator.isValid(day)

    /**
     * Inner, so the cells read the live range and isSelectable of the picker.
     */
    private inner class DaysAdapter(private val context: Context) : BaseAdapter() {

        private val accentColor: Int = resolveAccentColor(context)
        private var days: List<Long?> = emptyList()

        fun setMonth(month: Calendar) {
            val firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
            val cursor = month.clone() as Calendar
            // Counts the blank cells before day 1. A month that starts on Wednesday (4), with
            // Monday (2) first, gives (4-2+7)%7 = 2 blanks; one that starts on Sunday gives 6.
            val leadingBlanks = (cursor.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK
            val dayCount = cursor.getActualMaximum(Calendar.DAY_OF_MONTH)
            val list = ArrayList<Long?>(leadingBlanks + dayCount)
            repeat(leadingBlanks) { list.add(null) }
            for (dayOfMonth in 1..dayCount) {
                // The cursor keeps the UTC midnight of the shown month, so each entry equals what
                // startOfDay gives for that day.
                cursor.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                list.add(cursor.timeInMillis)
            }
            days = list
            notifyDataSetChanged()
        }

        override fun getCount(): Int = days.size

        override fun getItem(position: Int): Long? = days[position]

        override fun getItemId(position: Int): Long = position.toLong()

        // Blank cells are never enabled.
        override fun isEnabled(position: Int): Boolean = days[position]?.let { isSelectable(it) } ?: false

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The grid may hand back a cell that last showed another position, so every branch
            // below sets its text and background.
            val cell = convertView as? TextView ?: TextView(context).apply {
                gravity = Gravity.CENTER
                val padding = dpToPx(context, CELL_PADDING_DP)
                setPadding(0, padding, 0, padding)
            }
            val day = days[position]
            if (day == null) {
                cell.text = ""
                cell.background = null
                return cell
            }
            val calendar = utcCalendar().apply { timeInMillis = day }
            cell.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
            cell.isEnabled = isSelectable(day)
            cell.alpha = if (cell.isEnabled) 1f else DISABLED_ALPHA
            val start = rangeStart
            val end = rangeEnd
            // A one-day range has start equal to end, so its single day takes the full accent.
            val isEndPoint = day == start || day == end
            // The days strictly between the ends get the lighter tint; both ends have to be set.
            val isInside = start != null && end != null && day > start && day < end
            cell.background = when {
                isEndPoint -> ColorDrawable(accentColor)
                // An alpha of 0x40, 64 of 255, gives the accent at about a quarter of its opacity.
                isInside -> ColorDrawable(Color.argb(RANGE_ALPHA, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)))
                else -> null
            }
            return cell
        }
    }

    class Builder<S> private constructor() {

        @StyleRes
        private var themeResId: Int = 0
        private var calendarConstraints: CalendarConstraints? = null

        fun setTheme(@StyleRes themeResId: Int) = apply { this.themeResId = themeResId }

        fun setCalendarConstraints(bounds: CalendarConstraints) = apply { calendarConstraints = bounds }

        /**
         * The theme goes into the arguments, which the system keeps across re-creation; the
         * constraints are only set on the field.
         */
        fun build(): MaterialDatePicker<S> {
            val picker = MaterialDatePicker<S>()
            picker.arguments = Bundle().apply { putInt(THEME_RES_ID_KEY, themeResId) }
            calendarConstraints?.let { picker.constraints = it }
            return picker
        }

        companion object {
            /**
             * A picker of a range of days.
             */
            @JvmStatic
            fun dateRangePicker(): Builder<Pair<Long, Long>> = Builder()
        }
    }

    private companion object {
        /**
         * Every calendar and formatter here uses this zone, so a day is always its UTC midnight.
         */
        val UTC: TimeZone = TimeZone.getTimeZone("UTC")
        const val DAYS_IN_WEEK = 7
        const val CONTENT_PADDING_DP = 16
        const val CELL_PADDING_DP = 8
        const val HEADER_TEXT_SIZE_SP = 20f
        const val DISABLED_ALPHA = 0.3f
        const val RANGE_ALPHA = 0x40
        const val THEME_RES_ID_KEY = "theme_res_id"
        const val RANGE_START_KEY = "range_start"
        const val RANGE_END_KEY = "range_end"

        fun utcCalendar(): Calendar = Calendar.getInstance(UTC)

        /**
         * For example, 14:30 UTC on the 17th gives the 17th at 00:00 UTC.
         */
        fun startOfDay(time: Long): Long = utcCalendar().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        /**
         * The cast truncates, so 3 dp at a density of 1.5 gives 4 pixels, not 4.5.
         */
        fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

        fun resolveAccentColor(context: Context): Int {
            val value = TypedValue()
            // Falls back to blue when the theme defines no colorAccent.
            return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) {
                value.data
            } else {
                Color.BLUE
            }
        }
    }
}
