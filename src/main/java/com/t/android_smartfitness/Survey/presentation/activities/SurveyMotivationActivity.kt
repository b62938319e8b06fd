/*
 * Collects a free-text motivation from an EditText and hands it to SurveyPresenter when Next is
 * tapped, then routes on with position 1. Back finishes the screen without saving.
 */
package com.t.android_smartfitness.Survey.presentation.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.presenter.SurveyPresenter
import com.t.android_smartfitness.Survey.router.SurveyRouter

/*
 your user adds their motivation for training; a non-empty text is saved before going on.
 */
class SurveyMotivationActivity : BaseActivity(), View.OnClickListener {
    lateinit var barProgress : View
    lateinit var next: Button
    lateinit var back: Button
    lateinit var motivation: EditText
    lateinit var presenter: SurveyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_goals)
        barProgress = findViewById(R.id.gradentProgress)
        motivation = findViewById(R.id.motivation)
        next = findViewById(R.id.next)
        back = findViewById(R.id.back)

        next.setOnClickListener(this)
        back.setOnClickListener(this)

        presenter = SurveyPresenter()
        BasePresentationView.gradientView(barProgress)
    }

    override fun onClick(v: View?) {

        if (v?.id == R.id.back){
            finish()
        }else if (v?.id == R.id.next){
            // Saving runs before routing so the text is stored before the next screen opens; an
            // empty field is skipped, but Next still navigates.
            saveMotivation()
            SurveyRouter.toGoViewSelected(this,1,true)
        }


    }

    fun saveMotivation(){
       val text = motivation.text.toString()
        // Empty input returns early and leaves any earlier saved value untouched; text made only
        // of spaces is not empty, so it is saved.
        if (text.isEmpty()){return}

        presenter.saveMotivation(text)

    }
}
