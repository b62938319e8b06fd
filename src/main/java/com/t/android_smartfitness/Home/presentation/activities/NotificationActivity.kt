/*
 * Shows the notification screen: it inflates its layout, attaches a new AdapterNotification to the
 * RecyclerView and sets the header title.
 */
package com.t.android_smartfitness.Home.presentation.activities

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.VerticalSpaceItemDecoration
import com.t.android_smartfitness.Notification.adapters.AdapterNotification
import com.t.android_smartfitness.R

class NotificationActivity : BaseActivity() {

    /**
     * These lateinit views are assigned only in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listNotification : RecyclerView
    lateinit var adapter : AdapterNotification
    lateinit var nameSession : TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification)

        listNotification = findViewById(R.id.notification)
        // The spacing decoration is added once here, and adding it again would stack the gaps.
        listNotification.addItemDecoration(VerticalSpaceItemDecoration())
        adapter = AdapterNotification()
        listNotification.adapter = adapter
        nameSession = findViewById(R.id.nameSession)
        // The title is set in code, replacing any text the layout gives nameSession.
        nameSession.text = "Notifications"
    }
}
