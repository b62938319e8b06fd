/*
 * Sets up a CalendarView spanning ten months either side of the current month and marks each day
 * of the shown month with a progress gauge, a check mark or a today highlight, based on the
 * workouts found in the given weeks. setupCalendar first copies days that have a workout and a
 * date into dateSelect, then installs a day binder that asks dayProgress for each date's
 * percentage. It also installs a month header binder that labels the weekday row in the order from
 * daysOfWeekFromLocale. dateSelect is appended to on each setupCalendar call and is not cleared.
 */
package com.t.android_smartfitness.Progress.utils.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.t.android_smartfitness.Home.data.cloud.models.Day
import com.t.android_smartfitness.Home.data.cloud.models.Weeks
import com.t.android_smartfitness.Progress.presentation.holders.MonthViewContainer
import com.t.android_smartfitness.Progress.presentation.holders.ViewHolderCalendar
import com.t.android_smartfitness.R
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.WeekFields
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class CalendarProgress(
    val weeks:ArrayList<Weeks>,
    val context: Context
    ) {
    /**
     * Days with a non-null first workout and a non-empty date; dayProgress searches only these.
     */
    val dateSelect = ArrayList<Day>()
    /**
     * Overwritten with the day being bound on every call of the day binder, so it holds the most
     * recently bound cell's day.
     */
    var calendarDay: CalendarDay? = null

    fun setupCalendar(calendarView: CalendarView, drawable:Drawable) {
        // Days without a workout, such as rest days with an empty list, are left out.
        weeks.forEach { week->
            week.days.forEach { day ->
                if (day.workouts.firstOrNull()!=null){
                    // dayProgress takes the first ten characters of each kept date, so a kept date
                    // needs at least ten characters.
                    if (day.date.isNotEmpty()){
                        dateSelect.add(day)
                    }
                }
            }
        }
        // The library creates a ViewHolderCalendar for each day cell and calls bind whenever a
        // cell is shown for a day.
        calendarView.dayBinder = object : DayBinder<ViewHolderCalendar> {
            override fun create(view: View) =
                ViewHolderCalendar(view)
            override fun bind(container: ViewHolderCalendar, day: CalendarDay) {
                container.day.text = day.date.dayOfMonth.toString()
                calendarDay = day
                // Days shown from the previous or next month are hidden, so only this month's days
                // get progress marks.
                if (day.owner == DayOwner.THIS_MONTH){
                    container.day.visibility = View.VISIBLE
                    // LocalDate.toString gives yyyy-MM-dd, which is what dayProgress compares against
                    // the first ten characters of each stored date.
                    val progressValue = dayProgress(day.date.toString())
                    // A reused cell may still carry today's styling, so the plain day text is
                    // restored first.
                    container.day.alpha = container.plainAlpha
                    container.day.setTextColor(container.plainTextColor)
                    container.day.typeface = container.plainTypeface
                    // Partial progress, 1 to 99, shows the gauge without a check; for example, 3
                    // of 8 elements gives 37.
                    if (progressValue != 0 && progressValue<100){
                        container.progress.setValue(progressValue)
                        container.setBackgroundDay(true)
                        container.day.alpha = 1f
                        container.progress.visibility = View.VISIBLE
                        container.setCheck(false)

                    }else if (progressValue == 100){
                        container.setBackgroundDay(true)
                        container.progress.value = 100
                        container.progress.visibility = View.VISIBLE
                        container.day.alpha = 1f
                        container.setCheck(true)

                    }else if (day.date == LocalDate.now()){
                        container.day.alpha = 1f
                        container.day.setTextColor(Color.WHITE)
                        val typeface = context.resources.getFont(R.font.proxima_nova_semibold)
                        container.day.typeface = typeface
                        container.setBackgroundDay(true)
                        container.setCheck(false)
                        container.progress.visibility = View.GONE


                    }else{
                        container.progress.visibility = View.GONE
                        container.setBackgroundDay(false)
                        container.setCheck(false)

                    }
                }else {
                    container.day.visibility = View.GONE
                    container.setBackgroundDay(false)
                    container.setCheck(false)
                    container.progress.visibility = View.GONE

                }

            }
        }

        // Computed once and used by the header binder, so the labels follow the same locale order
        // as the day columns.
        val daysOfWeek = daysOfWeekFromLocale()
        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(10)
        val lastMonth = currentMonth.plusMonths(10)
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        // Both the day columns and daysOfWeekFromLocale take their first weekday from the default
        // locale, keeping the header labels aligned with the days.
        calendarView.setup(firstMonth, lastMonth, firstDayOfWeek)
        calendarView.scrollToMonth(currentMonth)
        calendarView.monthHeaderBinder =
            object : MonthHeaderFooterBinder<MonthViewContainer> {
                override fun create(view: View) = MonthViewContainer(view)
                override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                    // Label each header day with its initial and highlight today's weekday.
                    val dayNameFormat =  SimpleDateFormat("EEEE", Locale.ENGLISH)
                    val today = dayNameFormat.format(Date())
                    // The legend layout's children must all be TextViews and at most seven, since
                    // each index is looked up in daysOfWeek.
                    container.month.children.map { it as TextView }
                        .forEachIndexed { index, textView ->
                            val dayStr = daysOfWeek[index]
                            if (dayStr.name == today.uppercase(Locale.getDefault())){
                                // Only today's label is set to full opacity; the others keep the
                                // alpha they already have.
                                textView.alpha = 1f
                            }
                            // Each label gets the enum name's first letter, so MONDAY becomes "M".
                            textView.text = daysOfWeek[index].name.first().toString()
                        }
                }
            }
    }

    /**
     * Returns the first percentage above zero found among dateSelect entries whose date starts
     * with the given yyyy-MM-dd string: 100 when completedAt is non-empty, otherwise completed
     * elements times 100 divided by total elements. Returns 0 when no entry matches or none has
     * progress.
     */
    fun dayProgress(date:String):Int{
        weeks.forEach { week ->
            week.days.forEach { day ->
                dateSelect.forEach { day->
                    val parseString = day.date.substring(0,10)
                    // Every dateSelect entry has a first workout, because setupCalendar only adds
                    // days whose first workout is non-null.
                    val workoutProgresObject = day.workouts.first()
                    val workoutProgress = workoutProgresObject.clientInput.workoutProgress
                    if (date == parseString){
                        if (workoutProgresObject.clientInput.completedAt.isNotEmpty()){
                            return 100
                        }else if( workoutProgress != null && workoutProgress.totalWorkoutElements>0){
                            // Integer division rounds down, so 2 of 3 elements gives 66; a result
                            // of 0 falls through and the search goes on to further entries with
                            // the same date.
                            val percentage = (workoutProgress.completedWorkoutElements * 100) / workoutProgress.totalWorkoutElements
                            if (percentage>0){
                                return percentage
                            }
                        }
                    }

                }
            }
        }
        // The day binder treats 0 as no progress and falls back to the today highlight or the
        // plain number.
        return 0
    }

    /**
     * Rotates the Monday-first DayOfWeek order so the locale's first weekday leads. With Sunday
     * first, SUNDAY's ordinal is 6, so rhs is [SUNDAY], lhs is MONDAY through SATURDAY, and the
     * result is SUNDAY, MONDAY, …, SATURDAY.
     */
    fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that the locale's first day of the week comes first.
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek

        // MONDAY has ordinal 0, so the enum's own order already fits and is returned unchanged.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)

            return rhs + lhs
        }
        return daysOfWeek
    }
}
