/*
 * Shows a trainer introduction that the presenter loads from stored data, with one button that
 * leads to account creation. onCreate binds the views and creates the presenter, then requests the
 * trainer, and only after that attaches the click listener. The success callback fills in the
 * image, name, greeting and title, and can reveal the certification label. Load errors are
 * ignored, so the views keep the contents set in the layout.
 */
package com.t.android_smartfitness.Session.presentation.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.data.local.models.Trainer
import com.t.android_smartfitness.Session.presentation.presenters.ClientPresenter
import com.t.android_smartfitness.Session.reouter.SessionRouter
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The activity is its own click listener and tells views apart by id in onClick.
 */
class TrainerIntro : BaseActivity(), View.OnClickListener {
    lateinit var presenter: ClientPresenter
    lateinit var getStarted: Button
    lateinit var message: TextView
    lateinit var profile: CircleImageView
    lateinit var name: TextView
    lateinit var titleIntro: TextView
    lateinit var logo: ImageView
    lateinit var issa: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trainer_intro)
        getStarted = findViewById(R.id.buttongetStarted)
        message = findViewById(R.id.greeting)
        profile = findViewById(R.id.profile_image)
        name = findViewById(R.id.name)
        titleIntro = findViewById(R.id.titleintro)
        logo = findViewById(R.id.logo)
        issa = findViewById(R.id.issa)
        // Must be assigned before presentationData, which calls the presenter at once.
        presenter = ClientPresenter()
        presentationData()
        getStarted.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the get-started button is handled; any other id or a null view does nothing.
        when(v?.id) {
            R.id.buttongetStarted -> {
                goToCreateAccount()
            }
        }
    }

    fun goToCreateAccount() {
        // Both branches open account creation, so the session state does not change where the user
        // goes.
        if (presenter.getSessionCurrent()) {
            SessionRouter.toCreateAccount(this)
        }else {
            SessionRouter.toCreateAccount(this)
        }
    }

    fun presentationData() {
        presenter.getDataTrainer(object :
            CommonModule.CompletionBlock<Trainer> {
            override fun onSuccess(response: Trainer) {
                ImageLoader.uploadImageWithoutSpinner(response.trainerImage, profile, this@TrainerIntro)
                name.text = response.trainerName
                message.text = response.trainerMessage

                // Only a value equal to the string "true" shows the label; any other value leaves
                // its visibility as the layout sets it.
                if (response.isCertified.equals("true")) {
                    issa.visibility = View.VISIBLE
                }
                titleIntro.text = response.welcomeTitle
            }

            // Errors are dropped, so no dialog appears and the screen keeps its layout defaults.
            override fun onError(error: Exception) {}
        })
    }
}
