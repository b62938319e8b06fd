/*
 * Runs the sign-up screen. It binds the layout's views, sends taps on the five clickable views to
 * their handlers, fills the email field from the presenter and locks it, then creates the account
 * through the presenter. A loading dialog covers the asynchronous sign-up call and is dismissed in
 * both callback branches. On success the user moves to the survey's personal-detail screen, and on
 * failure an error dialog is shown. The presenter must be built in onCreate before loadDataClient
 * runs, because that method reads from it.
 */
package com.t.android_smartfitness.Session.presentation.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.presentation.presenters.ClientPresenter
import com.t.android_smartfitness.Session.reouter.SessionRouter

class CreateAccountActivity : BaseActivity(),View.OnClickListener{

    lateinit var email : TextView
    lateinit var signIn : TextView
    lateinit var getStarted : Button
    lateinit var password : TextView
    lateinit var privacy : TextView
    lateinit var policy : TextView
    lateinit var termsOfUse : TextView
    lateinit var progress : ProgressBar
    lateinit var presenter: ClientPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_account)

      email = findViewById(R.id.user)
      progress = findViewById(R.id.progress)
      password = findViewById(R.id.password)
      signIn = findViewById(R.id.signIntwo)
      getStarted = findViewById(R.id.getStarted)
      privacy = findViewById(R.id.privacy)
      policy = findViewById(R.id.policy)
      termsOfUse = findViewById(R.id.termsOfUse)

      signIn.setOnClickListener(this)
      getStarted.setOnClickListener(this)
      privacy.setOnClickListener(this)
      policy.setOnClickListener(this)
      termsOfUse.setOnClickListener(this)

      presenter = ClientPresenter()

      // This call must stay after the presenter is assigned, since loadDataClient reads the
      // client's email through it and lateinit would throw if it were unset.
      loadDataClient()
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view matches no branch and the tap is ignored.
        if (v?.id == R.id.signIntwo){
            SessionRouter.toSignIn(this)
        }
        else if (v?.id == R.id.getStarted){
            signUp()
        }
        else if (v?.id == R.id.privacy){

            this.toGoPrivacyPolicy()

        }
        else if (v?.id == R.id.policy){

            // The privacy and policy views both open the same privacy-policy screen.
            this.toGoPrivacyPolicy()

        }
        else if (v?.id == R.id.termsOfUse){

            this.toGoTermsOfUse()

        }
    }

    fun loadDataClient(){
        email.setText(presenter.getClientEmail())
        // The field is disabled, so the address sent by signUp is the one the presenter supplied,
        // not one the user typed.
        email.isEnabled  = false
    }

    fun signUp(){

        // These locals shadow the view fields of the same name, so from here on email and password
        // are plain strings.
        val email = email.text.toString()
        val password = password.text.toString()

        // If either value is empty the method returns silently. No dialog or loading screen is
        // shown and nothing is sent.
        if (email.length ==0 || password.length == 0){
            return
        }

        val loadingScreen = LoadingScreen()

        // The dialog is shown with an empty tag. The callback captures this same LoadingScreen
        // instance, so either branch can dismiss it.
        loadingScreen.show(supportFragmentManager,"")

        presenter.signUp(email, password, object : CommonModule.SimpleCallback{
            override fun onSuccess() {
                SessionRouter.toSurveyPersonalDetail(this@CreateAccountActivity)
                loadingScreen.dismiss()
            }
            override fun onError(error: Exception) {
                // error.message may be null. In that case toString gives the text "null", and that
                // text is what the dialog shows.
                val errorException = ErrorException("Error",error.message.toString())
                showDialogError(errorException)
                loadingScreen.dismiss()
            }
        })
    }
}
