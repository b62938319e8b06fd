/*
 * Runs the password-reset screen. A sign-in link returns to the sign-in screen, and the send
 * button checks the email field before asking the presenter to send a reset. An empty field and a
 * field that fails the email pattern each show an error dialog and make no request. Otherwise the
 * progress bar is shown for the asynchronous request and hidden again in both callbacks. The
 * presenter exists only as a local captured by the click listener.
 */
package com.t.android_smartfitness.Session.presentation.activities

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.presentation.presenters.ClientPresenter
import com.t.android_smartfitness.Session.reouter.SessionRouter

class ForgotPasswordActivity : BaseActivity(){


    lateinit var email : TextView
    lateinit var sendEmail : Button
    lateinit var progressBar : ProgressBar
    lateinit var signIn : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forgot_password)

        // The presenter is a local, not a field, so only the listeners created below can reach it.
        val presenter = ClientPresenter()

        signIn = findViewById(R.id.signinforgot)
        email = findViewById(R.id.emailClient)
        progressBar = findViewById(R.id.progress)

        signIn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                SessionRouter.toSignIn(this@ForgotPasswordActivity)
            }
        })

        sendEmail = findViewById(R.id.sendeMail)
        sendEmail.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               // Emptiness is checked first, so blank input gets the fill-all-fields message and
               // is never run through the pattern check.
               if (email.text.toString().isEmpty()){
                  showDialogError(ErrorException("Error","Please fill all empty fields"))
                   progressBar.visibility = View.GONE
               }
                else if (!validateEmail()){
                   showDialogError(ErrorException("Error","Client not found."))
                   progressBar.visibility = View.GONE
               }
                else{
                   progressBar.visibility = View.VISIBLE
                   // The address is read from the field again here, so it is the same text that
                   // was just validated.
                   presenter.forgotPassword(email.text.toString(), object : CommonModule.CompletionBlock<String>{
                       override fun onError(error: Exception) {
                           val errorMessage = error.message.toString()
                           showDialogError(ErrorException("Error",errorMessage))
                           progressBar.visibility = View.GONE
                       }

                       override fun onSuccess(result: String) {
                           // The mail-app screen tells the user to check their mail. The field is
                           // cleared so the same address is not sent again by accident.
                           SessionRouter.toMailApp(this@ForgotPasswordActivity)
                            progressBar.visibility = View.GONE
                           email.text = ""
                       }

                   })
               }
            }
        })

    }

    fun validateEmail():Boolean{
       return if (Patterns.EMAIL_ADDRESS.matcher(email.text.toString()).matches()){
            true
        }else{
            false
        }
    }

}
