// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview): a horizontal list of months, each a header and a grid of day cells.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    private var dayViewResource = 0
    private var monthHeaderResource = 0
    private val months = ArrayList<CalendarMonth>()

    init {
        // Only cv_dayViewResource and cv_monthHeaderResource are read; other attributes such as
        // cv_orientation or cv_monthFooterResource are ignored here, and a missing day resource
        // leaves the week rows without cells instead of throwing an IllegalStateException as the
        // library does.
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i)) {
                    "cv_dayViewResource" -> dayViewResource = attrs.getAttributeResourceValue(i, 0)
                    "cv_monthHeaderResource" -> monthHeaderResource = attrs.getAttributeResourceValue(i, 0)
                }
            }
        }
        // Always horizontal in this stub; the library takes the orientation from cv_orientation,
        // which is horizontal by default.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = MonthAdapter()
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        months.clear()
        var month = startMonth
        while (month <= endMonth) {
            months.add(buildMonth(month, firstDayOfWeek))
            month = month.plusMonths(1)
        }
        adapter?.notifyDataSetChanged()
    }

    fun scrollToMonth(month: YearMonth) {
        val position = months.indexOfFirst { it.yearMonth == month }
        if (position >= 0) scrollToPosition(position)
    }

    /** Whole weeks covering the month, starting on firstDayOfWeek; days outside the month carry their own owner. */
    private fun buildMonth(month: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        val first = month.atDay(1)
        val leading = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val weekCount = (leading + month.lengthOfMonth() + 6) / 7
        val start = first.minusDays(leading.toLong())
        val weeks = (0 until weekCount).map { week ->
            (0 until 7).map { d ->
                val date = start.plusDays((week * 7 + d).toLong())
                val owner = when {
                    date.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                    date.month == first.month -> DayOwner.THIS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                CalendarDay(date, owner)
            }
        }
        return CalendarMonth(month, weeks)
    }

    /** A week row whose day cells are as tall as they are wide. */
    private class WeekRow(context: Context) : LinearLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val cell = MeasureSpec.getSize(widthMeasureSpec) / 7
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY))
        }
    }

    private class MonthHolder(root: LinearLayout, val header: View?, val rows: List<LinearLayout>) : ViewHolder(root) {
        var headerBinder: Any? = null
        var headerContainer: ViewContainer? = null
        var dayBinder: Any? = null
        val dayContainers = arrayOfNulls<ViewContainer>(MAX_WEEKS * 7)
    }

    @Suppress("UNCHECKED_CAST")
    private inner class MonthAdapter : Adapter<MonthHolder>() {

        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val header = if (monthHeaderResource != 0) inflater.inflate(monthHeaderResource, root, false) else null
            header?.let { root.addView(it) }
            val rows = (0 until MAX_WEEKS).map {
                val row = WeekRow(parent.context)
                if (dayViewResource != 0) {
                    repeat(7) {
                        val cell = inflater.inflate(dayViewResource, row, false)
                        row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                    }
                }
                root.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                row
            }
            return MonthHolder(root, header, rows)
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            val headerBinder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
            if (holder.header != null && headerBinder != null) {
                if (holder.headerBinder !== headerBinder) {
                    holder.headerBinder = headerBinder
                    holder.headerContainer = headerBinder.create(holder.header)
                }
                headerBinder.bind(holder.headerContainer!!, month)
            }
            val binder = dayBinder as DayBinder<ViewContainer>?
            if (binder != null && holder.dayBinder !== binder) {
                holder.dayBinder = binder
                holder.dayContainers.fill(null)
            }
            holder.rows.forEachIndexed { w, row ->
                val week = month.weekDays.getOrNull(w)
                row.visibility = if (week == null) View.GONE else View.VISIBLE
                if (week == null || binder == null) return@forEachIndexed
                for (d in 0 until row.childCount) {
                    val index = w * 7 + d
                    val container = holder.dayContainers[index]
                        ?: binder.create(row.getChildAt(d)).also { holder.dayContainers[index] = it }
                    binder.bind(container, week[d])
                }
            }
        }
    }

    private companion object {
        const val MAX_WEEKS = 6
    }
}
