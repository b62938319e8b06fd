/*
 * Shows the progress screen. It inflates fragment_progress, then in onViewCreated looks up the
 * list, the title and the profile icon, sets the header title to "Progress", and makes the icon
 * navigate to the profile destination.
 */
package com.t.android_smartfitness.Progress.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.kizitonwose.calendarview.CalendarView
import com.t.android_smartfitness.Common.presentation.fragment.BaseFragment
import com.t.android_smartfitness.Progress.presentation.adapters.AdapterProgress
import com.t.android_smartfitness.R

class ProgressFragment  : BaseFragment(){
    lateinit var titleProgress: TextView
    lateinit var adapter: AdapterProgress
    lateinit var recyclerView: RecyclerView
    lateinit var toGoProfile: ImageView
    lateinit var calendarView: CalendarView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress,container,false)
    }

    /**
     * Runs after onCreateView, so these lookups find children of the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView  = view.findViewById(R.id.listExercise)
        toGoProfile = view.findViewById(R.id.toGoProfile)
        // The view with id nameSession serves as this screen's title.
        titleProgress = view.findViewById(R.id.nameSession)
        titleProgress.text = "Progress"
        toGoProfile.visibility = View.VISIBLE
        toGoProfile.setOnClickListener {
            // Finds the NavController through the clicked view's hierarchy and opens the
            // profileFragment destination.
            Navigation.findNavController(view).navigate(R.id.profileFragment)
        }
    }

}
