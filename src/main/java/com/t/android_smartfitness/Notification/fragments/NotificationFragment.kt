/*
 * Runs the notifications screen. onCreateView only inflates the layout; onViewCreated then sets up
 * the list, the header title and two navigation icons. The list gets vertical spacing and an
 * AdapterNotification. The back and profile icons navigate to the home and profile destinations
 * through the NavController found from the fragment's view.
 */
package com.t.android_smartfitness.Notification.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.Common.presentation.utils.VerticalSpaceItemDecoration
import com.t.android_smartfitness.Notification.adapters.AdapterNotification
import com.t.android_smartfitness.R

class NotificationFragment : Fragment() {

    /**
     * These fields are assigned in onViewCreated, and reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AdapterNotification
    lateinit var listNotification: RecyclerView
    lateinit var session: TextView
    lateinit var back: ImageView
    lateinit var profile: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listNotification = view.findViewById(R.id.notification)
        // Each view creation inflates a new RecyclerView, so this decoration is added once per
        // list instance and spacing does not stack.
        listNotification.addItemDecoration(VerticalSpaceItemDecoration())
        adapter = AdapterNotification()
        listNotification.adapter = adapter

        session = view.findViewById(R.id.nameSession)
        session.text = "Notifications"

        back = view.findViewById(R.id.back)

        back.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.homeFragment2)
        }

        profile = view.findViewById(R.id.toGoProfile)

        profile.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.profileFragment)
        }

    }
}
