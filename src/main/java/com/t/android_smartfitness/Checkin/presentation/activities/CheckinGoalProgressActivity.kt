/*
 * Lets the user choose a progress percentage by scrolling a horizontal RecyclerView ruler and
 * shows the value in textViewPercentage. The adapter reports its cell width through the
 * TargetWeight callback, and the scroll math depends on that width. Every scroll change calls
 * setPercentageTextView, which calls getCalculatePercentage. Back closes the screen.
 */
package com.t.android_smartfitness.Checkin.presentation.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.adapters.AdapterSurveyTargetWeight
import com.t.android_smartfitness.Survey.presentation.adapters.TargetWeight

/**
 * Horizontal ruler whose scroll offset maps linearly onto a percentage from minPercentage to
 * maxPercentage.
 */
class CheckinGoalProgressActivity : BaseActivity(), View.OnClickListener {

    lateinit var barProgress: View
    lateinit var back: Button
    lateinit var next: Button
    lateinit var textViewPercentage: TextView
    lateinit var adapter: AdapterSurveyTargetWeight
    lateinit var recyclerView: RecyclerView
    /**
     * Stays 0 until the adapter's callback runs. While it is 0, maxOffSet is negative, so results
     * fall below the range and are not shown.
     */
    private var widthCell: Int = 0
    val minPercentage: Int = 1
    val maxPercentage: Int = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkin_goal_progress)
        barProgress = findViewById(R.id.gradentProgress)
        back = findViewById(R.id.back)
        next = findViewById(R.id.next)
        textViewPercentage = findViewById(R.id.percentage)
        recyclerView = findViewById(R.id.progress)
        back.setOnClickListener(this)
        next.setOnClickListener(this)
        adapter = AdapterSurveyTargetWeight(object :
            TargetWeight {
            override fun getWidthCell(width: Int) {
                widthCell = width
            }
        })
        recyclerView.adapter = adapter

        recyclerView.setOnScrollChangeListener { view, x, y, oldX, oldY ->
            setPercentageTextView()
        }
        setStatusBarDark()
        BasePresentationView.gradientView(barProgress)
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.next) {

        } else if (v != null && v.id == R.id.back) {
            finish()
        }
    }

    fun getCalculatePercentage(): Int {
        val range = maxPercentage - minPercentage
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val offSet = recyclerView.computeHorizontalScrollOffset()
        // Treats the content as ten cells wide, so the scroll ends one screen width before the
        // tenth cell ends.
        val maxOffSet = (widthCell * 10) - width
        // Example: widthCell 200 and a screen 1080 wide give maxOffSet 920. An offset of 460 then
        // gives 1 + 99 * 0.5 = 50.5, which truncates to 50.
        return (minPercentage + (range * (offSet.toDouble() / maxOffSet).toString().toFloat())).toInt()
    }

    @SuppressLint("SetTextI18n")
    fun setPercentageTextView() {
        val percentage = getCalculatePercentage()
        // Values outside 1..100 leave the previous text in place. For example, an offset of 1000
        // against maxOffSet 920 gives 108, which is not shown.
        if (minPercentage <= percentage && maxPercentage >= percentage)
            textViewPercentage.text = "$percentage"
    }
}
