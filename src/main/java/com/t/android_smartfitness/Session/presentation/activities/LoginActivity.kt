/*
 * Runs the sign-in screen. onCreate binds the layout's views and sends their clicks, and the enter
 * key in the password field, to this activity. signIn shows a loading screen and passes the email
 * and password to presenter.login. On success, presenter.validateOnboarding decides whether the
 * user goes to the overview or to the personal-detail survey. Every branch, including empty fields
 * and both error callbacks, dismisses the loading screen itself.
 */
package com.t.android_smartfitness.Session.presentation.activities

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.Common.presentation.utils.OnEnterListener
import com.t.android_smartfitness.Common.presentation.utils.onEnter
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.Session.presentation.presenters.ClientPresenter
import com.t.android_smartfitness.Session.reouter.SessionRouter

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * These views are assigned in onCreate after setContentView; reading any of them before that
     * throws, because a lateinit property is still unset.
     */
    lateinit var email : EditText
    lateinit var password : EditText
    lateinit var signInButton : Button
    lateinit var forgotPassword : Button
    lateinit var privacy : TextView
    lateinit var policy : TextView
    lateinit var termsOfUse : TextView
    lateinit var progress : ProgressBar

    lateinit var presenter : ClientPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)

        email = findViewById(R.id.user)
        password = findViewById(R.id.password)
        signInButton = findViewById(R.id.signInButton)
        forgotPassword = findViewById(R.id.forgot)
        privacy = findViewById(R.id.privacy)
        policy = findViewById(R.id.policy)
        termsOfUse = findViewById(R.id.termsOfUse)

        progress = findViewById(R.id.progress)

        forgotPassword.setOnClickListener(this)
        signInButton.setOnClickListener(this)
        privacy.setOnClickListener(this)
        policy.setOnClickListener(this)
        termsOfUse.setOnClickListener(this)
        presenter = ClientPresenter()

        // Pressing enter in the password field runs the same signIn path as the button, so both
        // entry points behave alike.
        password.onEnter(object : OnEnterListener {
            override fun onEnter() {
                signIn()
            }
        })
    }

    /**
     * Builds a title-less dialog with the stop-workout layout and a purple background but does not
     * show it, so the caller must call show.
     */
    fun dialog() : Dialog {
        val dialog = ProgressDialog(this, R.drawable.background_inputs_purple)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_stopworkout)
        dialog.window?.setBackgroundDrawableResource(R.drawable.background_inputs_purple)
        return dialog
    }
    fun signIn(){
        // The loading screen is shown before the fields are checked, which is why the empty-field
        // branch below must dismiss it too.
        var screen = LoadingScreen()
        val emailText = email.text.toString()
        val passwordText = password.text.toString()
        screen.show(supportFragmentManager, "")
        // Each field needs at least one character; nothing is trimmed, so input of only spaces
        // still counts as filled.
        if (emailText.isNotEmpty() && passwordText.isNotEmpty()){
            presenter.login(emailText, passwordText, object : CommonModule.SimpleCallback {
                override fun onSuccess() {

                    // Onboarding is checked only after login succeeds.
                    presenter.validateOnboarding(object  : CommonModule.CompletionBlock<Boolean> {
                        override fun onSuccess(result: Boolean) {
                            // true sends the user to the home overview and false to the first
                            // survey step; in both cases the screen is dismissed after navigation
                            // starts.
                            if (result){
                                HomeRouter.toGoOverView(this@LoginActivity)
                                screen.dismiss()
                            }else{
                                SessionRouter.toSurveyPersonalDetail(this@LoginActivity)
                                screen.dismiss()
                            }

                        }
                        override fun onError(error: Exception) {
                            // A null message becomes the text "null" through toString, so the
                            // error dialog always gets a string.
                            showDialogError(ErrorException("Error",error.message.toString()))
                            screen.dismiss()
                        }
                    })


                }
                override fun onError(error: Exception) {
                    val errorException = ErrorException("Error",error.message.toString())
                    showDialogError(errorException)
                    screen.dismiss()
                }
            })
        }else{
            val errorException = ErrorException("Error","Please fill all empty fields")
            showDialogError(errorException)
            screen.dismiss()
        }
    }

    /**
     * A null view is ignored; privacy and policy both open the same privacy-policy screen, and any
     * other id does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.forgot){
                SessionRouter.toForgotPassword(this)
            }else if(v.id == R.id.signInButton){
                signIn()
            }else if (v.id == R.id.privacy){
                toGoPrivacyPolicy()
            }else if(v.id == R.id.policy){
                toGoPrivacyPolicy()
            }else if(v.id == R.id.termsOfUse){
                toGoTermsOfUse()
            }    }
    }
}
