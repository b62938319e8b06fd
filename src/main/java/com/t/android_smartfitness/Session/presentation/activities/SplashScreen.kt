/*
 * Shows the splash layout and, on each start, opens a Branch session with the current intent's
 * link data, then routes the user from the session callback. A trainer-invite payload is read and
 * saved through the presenter in two steps, client data then trainer data. Only after the trainer
 * save succeeds does the trainer screen open. Any other payload checks for a current session: with
 * one, onboarding validation picks the overview or the personal-details survey; without one, the
 * user goes to sign-in. Branch and presenter errors show an error dialog.
 */
package com.t.android_smartfitness.Session.presentation.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.presentation.presenters.ClientPresenter
import com.t.android_smartfitness.Session.reouter.SessionRouter
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject

class SplashScreen: BaseActivity() {
    /**
     * Created in onCreate, which runs before onStart, so it is ready by the time dataDeeplink's
     * callback uses it.
     */
    lateinit var presenter: ClientPresenter
    var context: Activity? = null

    // Mark: View Controller Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen)
        presenter = ClientPresenter()
        context = this

    }

    override fun onStart() {
        super.onStart()
        dataDeeplink()
    }

    /**
     * Replacing the stored intent makes later calls to dataDeeplink read the newest link data
     * rather than the data of the first launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
    }

    //Mark: Public
    fun dataDeeplink() {
        // The builder takes this activity, the callback and the intent's URI; init starts the
        // session, and the callback then receives either the link parameters or an error.
        Branch.sessionBuilder(this)
            .withCallback(object : Branch.BranchReferralInitListener{
                override fun onInitFinished(linkParams: JSONObject?, error: BranchError?) {
                    if (error == null) {
                        // With no error and no parameters, the callback returns without routing
                        // anywhere.
                        if (linkParams == null) { return }
                        // Only payloads with more than two keys and a trainer are treated as a
                        // trainer invite; anything else falls through to session-based routing.
                        if (linkParams.length() > 2 && linkParams.has("trainer")) {
                            // These casts and get calls throw if a trainer field is missing or has
                            // another type; only the client name and email fields and the avatar
                            // tolerate that.
                            val welcomeTitle = linkParams.get("\$og_title") as String
                            val trainer = linkParams.get("trainer") as JSONObject
                            val client = linkParams.get("client") as JSONObject
                            val trainerId = trainer.get("_id") as String
                            val email = client.get("email")
                            val firstName = client.get("firstName")
                            val lastName = client.get("lastName")

                            // Email or name values that are not strings are saved as empty
                            // strings, and the client is stored together with the trainer's id.
                            presenter.saveDataClient(email as? String ?: "", firstName as? String ?: "", lastName as? String ?: "", trainerId)

                            // opt returns null for a missing key, so a trainer without mediaAssets
                            // leads to a null here instead of throwing like the get calls.
                            val mediaAssets = trainer.opt("mediaAssets") as? JSONObject
                            val avatarImage = mediaAssets?.opt("avatarImage")
                            // A missing or non-object avatar, or one without a url, gives an empty
                            // image URL.
                            val imageUrl = (avatarImage as? JSONObject)?.optString("url") ?: ""
                            val name = trainer.get("firstName") as String
                            val trainerLastName = trainer.get("lastName") as String
                            val publicBio = trainer.get("public_bio") as JSONObject

                            val newClientWelcome = publicBio.get("newClientWelcome") as String
                            val isCertified = publicBio.get("isCertified") as Boolean
                            // Navigation waits for this callback, so the trainer screen only opens
                            // once the trainer data has been saved.
                            presenter.saveDataTrainer(welcomeTitle, trainerId, imageUrl, name, trainerLastName, newClientWelcome, isCertified, object: CommonModule.SimpleCallback{
                                override fun onSuccess() {
                                    SessionRouter.toGoTrainer(this@SplashScreen)
                                }

                                override fun onError(error: Exception) {
                                    Log.d(ConstantsKey.APP_TAG, "Error: $error")
                                    showDialogError(ErrorException("Error", error.message.toString()) )
                                }
                            })
                        }
                        else if (presenter.getSessionCurrent()) {
                            presenter.validateOnboarding(object : CommonModule.CompletionBlock<Boolean> {
                                override fun onSuccess(response: Boolean) {
                                    // True sends the user to the home overview; false sends them
                                    // to the personal-details survey.
                                    if (response) {
                                        HomeRouter.toGoOverView(this@SplashScreen)
                                    }else {
                                        SessionRouter.toSurveyPersonalDetail(this@SplashScreen)
                                    }
                                }
                                override fun onError(error: Exception) {
                                    showDialogError(ErrorException("Error", error.message.toString()))
                                }
                            })

                        }
                        else {
                            SessionRouter.toSignIn(this@SplashScreen)
                        }
                    }else {
                        // The SDK's message is only logged; the dialog always shows the same
                        // generic text.
                        Log.e(ConstantsKey.APP_TAG, ("ERROR SDK" + (error.message)))
                        showDialogError(ErrorException("Error", "An unknown error has happened from server."))
                    }
                }
            })
            .withData(this.intent?.data)
            .init()
    }
}
