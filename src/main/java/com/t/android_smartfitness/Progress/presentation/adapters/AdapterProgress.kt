/*
 * Lists workout history entries in a RecyclerView, with each row showing the workout name and a
 * date label. Binding sorts the list by date, picks the entry at the row's position, and builds
 * its label through formatDate, which relies on isToday.
 */
package com.t.android_smartfitness.Progress.presentation.adapters

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Home.presentation.models.HistoryPresentation
import com.t.android_smartfitness.Progress.presentation.holders.ViewHolderProgress
import com.t.android_smartfitness.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Date

class AdapterProgress (val history : ArrayList<HistoryPresentation>):RecyclerView.Adapter<ViewHolderProgress>(){
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderProgress {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_exercise,parent,false)
        return ViewHolderProgress(v)
    }

    override fun getItemCount(): Int {
        return history.size
    }

    override fun onBindViewHolder(holder: ViewHolderProgress, position: Int) {
        if(history.size!=0){
            // Sorts the constructor's list in place, oldest date first, on every bind, so that
            // position indexes chronological order; the caller's list is reordered too.
            Collections.sort(history,  Comparator { o1, o2 -> o1.dateWorkout.compareTo(o2.dateWorkout) })
            var current :HistoryPresentation = history[position]
            // An entry with an empty name shows the generic label instead.
            if(current.nameWorkout.isEmpty()){
                holder.exercise.text = "Workout"
            }else{
                holder.exercise.text = current.nameWorkout
            }
            holder.date.text = formatDate(current.dateWorkout)
        }
    }
    fun formatDate(dated: Date):String{
        var label: String
        var date = Calendar.getInstance()
        date.time = dated
        if(isToday(dated)){
            label = "Today"
        }
        else{
            // The full month name in the default locale, first letter capitalized, is followed by
            // a two-digit day, so the 5th of March becomes "March 05".
            var month= SimpleDateFormat("MMMM").format(date.time).capitalize()
            var  day= DateFormat.format("dd", dated)
            label= "${month} ${day}"
        }
        return label
    }
    fun isToday(date: Date):Boolean{
        val now = Date()
        // Formatting now as yyyy-MM-dd and parsing it back drops the time, giving local midnight
        // of today.
        val todayText = SimpleDateFormat("yyyy-MM-dd").format(now)
        val todayMidnight = SimpleDateFormat("yyyy-MM-dd").parse(todayText)
        // Date equality compares exact milliseconds, so only a date stored at today's midnight
        // counts; 14:30 today gets the month-and-day label.
        return todayMidnight == date
    }
}
