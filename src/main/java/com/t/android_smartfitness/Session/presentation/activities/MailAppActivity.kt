/*
 * Offers two actions: the sign-in text routes to the sign-in screen through SessionRouter, and the
 * button asks the package manager for the launch intent of one fixed mail package and starts it.
 */
package com.t.android_smartfitness.Session.presentation.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.reouter.SessionRouter

class MailAppActivity : BaseActivity() {

    lateinit var mail : Button
    lateinit var signIn : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mail_app)

        signIn = findViewById(R.id.signin)
        signIn.setOnClickListener(object : View.OnClickListener {
           override fun onClick(v: View) {
               SessionRouter.toSignIn(this@MailAppActivity)
           }
        })

        mail = findViewById(R.id.openmail)
        mail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // getLaunchIntentForPackage returns null when that package has no launchable
                // activity, so the tap then does nothing.
                var intent : Intent? = getPackageManager().getLaunchIntentForPackage("com.google.android.gm")
                // The mail app may not be installed on the device
                if (intent != null) {
                    startActivity(intent)
                }
            }

        })
    }
}
