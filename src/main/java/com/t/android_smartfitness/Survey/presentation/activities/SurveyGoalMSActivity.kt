/*
 * Shows the goal options in a RecyclerView through AdapterMultiSelect and records each pick as it
 * happens. The adapter's callback saves or clears goal keys through a SurveyPresenter and sets
 * nextScreen and positionView. The Next button reads those two fields, so the screen only moves on
 * after an option has been tapped at least once. Back finishes this screen.
 */
package com.t.android_smartfitness.Survey.presentation.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.adapters.AdapterMultiSelect
import com.t.android_smartfitness.Survey.presentation.adapters.SurveySelect
import com.t.android_smartfitness.Survey.presentation.holders.ViewHolderMultiSelect
import com.t.android_smartfitness.Survey.presentation.presenter.SurveyPresenter
import com.t.android_smartfitness.Survey.router.SurveyRouter

/*
 survey goal selection; the second option leads to the target weight step, the others to the motivation step.
 */
class SurveyGoalMSActivity : BaseActivity(), View.OnClickListener {
    lateinit var next: Button
    lateinit var back: Button
    lateinit var barProgress : View
    lateinit var recycler: RecyclerView
    lateinit var adapter: AdapterMultiSelect

    /**
     * Stays null until the first selection; the activity object created here is only checked for
     * null and never started.
     */
    var nextScreen: Activity?= null
    /**
     * Index passed to the router: 1 after the second option, 0 after any other.
     */
    var positionView = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_multi_select)

        // Local presenter kept alive after onCreate because the adapter callback captures it.
        val presenter = SurveyPresenter()

        recycler =  findViewById(R.id.listSelect)
        adapter = AdapterMultiSelect(this, object: SurveySelect{
            override fun event(position: Int, viewHolder: ViewHolderMultiSelect) {
                // Positions start at zero, so 1 is the second row; picking it saves VIEW_GOAL as
                // the string "true".
                if (position == 1){
                    nextScreen = SurveyTargetWeightActivity()

                    presenter.saveData(ConstantsKey.VIEW_GOAL,"true")
                    positionView = 1
                }
                else{
                    nextScreen = SurveyMotivationActivity()

                    // Picking any other row clears both goal keys, so neither is left over from an
                    // earlier pick of the second row.
                    presenter.remove(ConstantsKey.VIEW_GOAL)
                    presenter.remove(ConstantsKey.GOAL_WEIGHT)
                    positionView = 0
                }
            }
        })

        recycler.adapter = adapter
        recycler.invalidate()

        next = findViewById(R.id.next)
        next.setOnClickListener(this)

        barProgress = findViewById(R.id.gradentProgress)
        BasePresentationView.gradientView(barProgress)
        back = findViewById(R.id.back)
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.next){
            // Tapping Next before any selection does nothing.
            if (nextScreen != null){
                SurveyRouter.toGoViewSelected(this,positionView,true)
            }

        }else if(v?.id == R.id.back){
            finish()
        }
    }
}
