/*
 * Two-step survey screen where scrolling a horizontal list picks a weight, first the current
 * weight and then, when VIEW_GOAL data exists, the goal weight. Each scroll turns the scroll
 * offset and the cell width reported by the adapter into a number shown in the weight text. The
 * goalWeight flag tells which step is showing. Next saves the shown text through the presenter
 * under WEIGHT or GOAL_WEIGHT, and back either returns to the current-weight step or closes the
 * screen.
 */
package com.t.android_smartfitness.Survey.presentation.activities

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.adapters.AdapterSurveyTargetWeight
import com.t.android_smartfitness.Survey.presentation.adapters.TargetWeight
import com.t.android_smartfitness.Survey.presentation.presenter.SurveyPresenter
import com.t.android_smartfitness.Survey.router.SurveyRouter

class SurveyTargetWeightActivity : BaseActivity(), View.OnClickListener {

    /**
     * Bounds of the selectable weight. The scroll range maps linearly onto 100..700, a span of
     * 600.
     */
    val maxWeight = 700
    val minWeight = 100

    lateinit var back: Button
    lateinit var next: Button
    lateinit var adapter: AdapterSurveyTargetWeight
    lateinit var typeView: TextView
    lateinit var barProgress: View
    lateinit var recyclerView: RecyclerView
    lateinit var presenter: SurveyPresenter
    lateinit var textViewWeight: TextView
    /**
     * Width in pixels of one list cell, set by the adapter callback. It stays 0 until the adapter
     * reports it.
     */
    private var widthCell: Int = 0
    /**
     * True while the goal-weight step is showing. Both buttons read it to decide what to save and
     * where to go.
     */
    var goalWeight: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_target_weight)
        back = findViewById<Button>(R.id.back)
        next = findViewById<Button>(R.id.next)
        typeView = findViewById<TextView>(R.id.titleWeight)
        barProgress = findViewById<View>(R.id.gradentProgress)
        recyclerView = findViewById<RecyclerView>(R.id.targetWeight)
        textViewWeight = findViewById<TextView>(R.id.weight)

        back.setOnClickListener(this)
        next.setOnClickListener(this)

        adapter = AdapterSurveyTargetWeight(
            listener = object : TargetWeight {
                override fun getWidthCell(width: Int) {
                    widthCell = width
                }
            }
        )

        recyclerView.adapter = adapter

        // Every scroll movement recomputes the shown weight, so the number follows the list as it
        // moves.
        recyclerView.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                view: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                setWeightTextView()
            }
        })


        BasePresentationView.gradientView(barProgress)

        presenter = SurveyPresenter()

        // Opens straight on the goal step only when coming back from health (SurveyRouter.target)
        // and both VIEW_GOAL and GOAL_WEIGHT checks hold.
        if (intent.getBooleanExtra("viewGoal", false) && presenter.hasData(ConstantsKey.VIEW_GOAL)) {
            if (presenter.isNotZero(ConstantsKey.GOAL_WEIGHT)) {
                setViewGoalWeight()
            }
        }

    }

    /**
     * Maps the scroll offset to a weight by scaling the 600 span above minWeight by offset /
     * (widthCell * 10 - screen width). With widthCell 200 and a 1080 px screen the divisor is 920,
     * so offset 460 gives 0.5 and 100 + 300 = 400.
     */
    fun getCalculateWeight(): Int {
        val rest = maxWeight - minWeight
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val scrollPosition = recyclerView.computeHorizontalScrollOffset()

        val measuringExtremes = (scrollPosition).toDouble() / (widthCell * 10 - width + 0)
        val calculatingScrollWeight = measuringExtremes.toString().toFloat()
        val topText = rest * calculatingScrollWeight
        // The sum is truncated toward zero, so 399.9 shows as 399.
        return (minWeight + topText).toInt()
    }

    /**
     * Results outside 100..700 are dropped and the previous text stays. This happens, for example,
     * while widthCell is still 0, because the divisor is then negative and any scroll gives a
     * value below 100.
     */
    fun setWeightTextView() {
        val weight = getCalculateWeight()
        if (minWeight <= weight && maxWeight >= weight) {
            textViewWeight.text = weight.toString()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.next) {
            if (goalWeight) {
                saveGoalWeight()
            } else {
                // With VIEW_GOAL data the current weight is saved and this screen switches to the
                // goal step. Without it the survey moves on to health.
                if (presenter.hasData(ConstantsKey.VIEW_GOAL)) {
                    saveWeightCurrent()
                    setViewGoalWeight()
                } else {
                    saveWeightCurrent()
                    SurveyRouter.toGoMultiSelectHealth(this)
                }
            }
        } else if (v?.id == R.id.back) {
            // On the goal step, back only swaps the title and the flag and leaves the shown number
            // as it is.
            if (goalWeight) {
                typeView.setText("What's your current weight?")
                goalWeight = false
            } else {
                finish()
                goalWeight = false
            }

        }

    }

    /**
     * Parses the shown text, so that text must hold an integer; Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    fun saveWeightCurrent() {
        val weightCurrent = textViewWeight.text.toString()
        Log.e(ConstantsKey.WEIGHT, weightCurrent)
        presenter.saveCurrentOrGoalWeight(
            ConstantsKey.WEIGHT,
            Integer.parseInt(weightCurrent)
        )
    }

    fun setViewGoalWeight() {
        typeView.setText(R.string.goals)
        // Resets the number to the minimum weight and sets the flag so the next press saves a
        // goal. The list keeps its scroll position, so the next scroll overwrites this value.
        textViewWeight.setText("100")
        goalWeight = true
    }

    fun saveGoalWeight() {
        val weightGoal = textViewWeight.text.toString()
        presenter.saveCurrentOrGoalWeight(
            ConstantsKey.GOAL_WEIGHT,
            Integer.parseInt(weightGoal)
        )
        // Cleared before navigating, so a later back press on this instance finishes it instead of
        // switching steps.
        goalWeight = false
        SurveyRouter.toGoMultiSelectHealth(this)
    }


}
