/*
 * Provides static navigation helpers, each opening one screen from the given Activity with an
 * explicit Intent. Four of them also finish the calling Activity so it leaves the back stack.
 * toForgotPassword and toSurveyPersonalDetail keep it open, so Back returns to it.
 */
package com.t.android_smartfitness.Session.reouter

import android.app.Activity
import android.content.Intent

import com.t.android_smartfitness.Session.presentation.activities.CreateAccountActivity
import com.t.android_smartfitness.Session.presentation.activities.ForgotPasswordActivity
import com.t.android_smartfitness.Session.presentation.activities.LoginActivity
import com.t.android_smartfitness.Session.presentation.activities.MailAppActivity
import com.t.android_smartfitness.Session.presentation.activities.TrainerIntro
import com.t.android_smartfitness.Survey.presentation.activities.SurveyPersonalDetailActivity

class SessionRouter {
    /**
     * The companion object lets callers write SessionRouter.toSignIn(activity) without an
     * instance, and no state is kept between calls.
     */
    companion object{
       fun toGoTrainer(view: Activity) {
           val intent = Intent(view, TrainerIntro::class.java)
           view.startActivity(intent)
           // finish() comes after startActivity, so the next screen is already requested before
           // the current one is removed, and Back will not return to it.
           view.finish()
        }

        fun toSignIn(view: Activity) {
            val intent = Intent(view, LoginActivity::class.java)
            view.startActivity(intent)
            view.finish()
        }

        fun toMailApp(view: Activity) {
            val intent = Intent(view, MailAppActivity::class.java)
            view.startActivity(intent)
            view.finish()
        }

        fun toCreateAccount(view: Activity) {
            val intent = Intent(view, CreateAccountActivity::class.java)
            view.startActivity(intent)
            view.finish()
        }

        fun toForgotPassword(view: Activity) {
            val intent = Intent(view, ForgotPasswordActivity::class.java)
            // No finish() here, so the calling screen stays underneath and pressing Back returns
            // to it.
            view.startActivity(intent)
        }

        fun toSurveyPersonalDetail(view: Activity) {
            val intent = Intent(view, SurveyPersonalDetailActivity::class.java)
            // Like toForgotPassword, this keeps the caller on the back stack instead of finishing
            // it.
            view.startActivity(intent)
        }
    }
}
