/*
 * Lists health conditions through AdapterSurveyHealth, with Next and Back both handled in onClick.
 * The adapter callback is empty, so this screen reads no selections. Next routes to the training
 * step through SurveyRouter, and Back calls SurveyRouter.target instead of finishing.
 */
package com.t.android_smartfitness.Survey.presentation.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.adapters.AdapterSurveyHealth
import com.t.android_smartfitness.Survey.presentation.adapters.SurveyHealth
import com.t.android_smartfitness.Survey.router.SurveyRouter

/*
 Check you health conditions for practice a sport activity form survey client.
 */
class SurveyHealthMSActivity : BaseActivity(), View.OnClickListener {
    lateinit var next: Button
    lateinit var back: Button
    lateinit var barProgress : View
    lateinit var listView: ListView
    lateinit var adapter: AdapterSurveyHealth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_ms_health_conditions)
        next = findViewById(R.id.next)
        back = findViewById(R.id.back)
        barProgress = findViewById(R.id.gradentProgress)
        listView = findViewById(R.id.itemSelect)

        back.setOnClickListener(this)
        next.setOnClickListener(this)

        // The event callback has an empty body, so no work runs on this screen when the adapter
        // fires it.
        adapter = AdapterSurveyHealth(this,object : SurveyHealth{
            override fun event() {

            }
        })
        listView.adapter = adapter

        BasePresentationView.gradientView(barProgress)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.next){
            SurveyRouter.toGoSurveyTrain(this)
        }else if (v?.id == R.id.back){
            // Back navigates through the router rather than calling finish, unlike the goal and
            // motivation screens.
            SurveyRouter.target(this)
        }
    }
}
