/*
 * Survey screen offering two training locations, home or gym. Tapping one highlights it and greys
 * the other by swapping the container background, the bottom icon and the text colour. The choice
 * is kept in train and, on next, handed to the presenter after navigation to the confirmation step
 * starts; back just closes the screen.
 */
package com.t.android_smartfitness.Survey.presentation.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.presenter.SurveyPresenter
import com.t.android_smartfitness.Survey.router.SurveyRouter

class SurveyTrainMSActivity : BaseActivity(), View.OnClickListener {

    lateinit var back: Button
    lateinit var next: Button
    lateinit var home: Button
    lateinit var gym: Button
    lateinit var containerOne: RelativeLayout
    lateinit var containerTwo: RelativeLayout
    lateinit var barProgress: View
    /**
     * Empty until a location is tapped; the last tap wins.
     */
    private var train: String = ""
    lateinit var presenter: SurveyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_ms_response_train)
        home = findViewById<Button>(R.id.home)
        gym = findViewById<Button>(R.id.gym)
        next = findViewById<Button>(R.id.next)
        back = findViewById<Button>(R.id.back)
        containerOne = findViewById<RelativeLayout>(R.id.containerOne)
        containerTwo = findViewById<RelativeLayout>(R.id.containerTwo)

        home.setOnClickListener(this)
        gym.setOnClickListener(this)
        back.setOnClickListener(this)
        next.setOnClickListener(this)

        barProgress = findViewById<View>(R.id.gradentProgress)
        BasePresentationView.gradientView(barProgress)

        presenter = SurveyPresenter()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home -> {
                train = "home"
                setButtonSelect(home, containerOne)
                setButtonDeselect(gym, containerTwo)

            }
            R.id.gym -> {
                train = "gym"
                setButtonSelect(gym, containerTwo)
                setButtonDeselect(home, containerOne)
            }

            R.id.next -> {
                // Navigation starts before the save, but saveLocation still runs within the same
                // click.
                SurveyRouter.toGoConfirmation(this)
                saveLocation()
            }

            R.id.back -> {
                finish()
            }
        }

    }

    /**
     * Marks the option as chosen: selected background, confirmation icon below the text and purple
     * text.
     */
    fun setButtonSelect(button: Button, container: RelativeLayout) {
        container.background = resources.getDrawable(R.drawable.survey_select)
        button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_confirmation_icon_1)
        )
        button.setTextColor(getColor(R.color.purple))
    }

    /**
     * Reverses setButtonSelect for the other option, with the grey background, the ellipse icon
     * and black text.
     */
    fun setButtonDeselect(button: Button, container: RelativeLayout) {
        container.background = resources.getDrawable(R.drawable.background_inputs_gray)
        button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_ellipse)
        )
        button.setTextColor(Color.BLACK)
    }

    /**
     * Nothing is saved when next is pressed without a chosen location, so no empty value reaches
     * the presenter.
     */
    fun saveLocation() {
        if (train != "")
            presenter.saveTrainLocation(train)
    }


}
