package com.t.android_smartfitness.Survey.presentation.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.presenter.SurveyPresenter

/*
 final view of the survey, sends the collected survey data and then opens the overview.
 */
class SurveyConfirmationActivity : BaseActivity(), View.OnClickListener {
    lateinit var barProgress : View
    lateinit var continueButton: Button
    lateinit var presenter: SurveyPresenter
    lateinit var spinner: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_confirmation)
        barProgress = findViewById(R.id.gradentProgress)
        continueButton = findViewById(R.id.contine)
        spinner = findViewById(R.id.progress)

        // Each confirmation screen creates its own presenter; the survey data to send is not
        // passed in from here.
        presenter = SurveyPresenter()

        continueButton.setOnClickListener(this)
        setStatusBarDark()
        BasePresentationView.gradientView(barProgress)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which never equals contine, so the click is ignored.
        if (v?.id == R.id.contine){
            sendDataSurvey()
        }
    }

    /**
     * The spinner is shown before the request starts. On success the overview opens first and then
     * the spinner is hidden; on error it is hidden and the error is shown.
     */
    fun sendDataSurvey(){
        spinner.visibility = View.VISIBLE
        presenter.sendDataSurvey(object: CommonModule.SimpleCallback{
            override fun onSuccess() {
                HomeRouter.toGoOverView(this@SurveyConfirmationActivity)
                spinner.visibility = View.GONE
            }

            override fun onError(error: Exception) {
                spinner.visibility = View.GONE
                showDialogError(ErrorException("Error", error.message ?: ""))
            }
        })
    }

}
