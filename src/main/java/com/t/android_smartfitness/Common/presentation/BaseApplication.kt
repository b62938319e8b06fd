/*
 * Application subclass that stores itself in the static instance and initializes BasePresenter at
 * construction, so both are ready before onCreate. onCreate then starts the chat client, Branch
 * and Bugsnag.
 */
package com.t.android_smartfitness.Common.presentation

import android.app.Application
import com.bugsnag.android.Bugsnag
import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.presentation.utils.Constants
import io.branch.referral.Branch
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.logger.ChatLogLevel

class BaseApplication : Application() {

    init{
        instance = this
            BasePresenter.initialize(instance)
        }
    companion object {
        lateinit var instance: BaseApplication
    }
    override fun onCreate() {
        super.onCreate()
        // Builds the chat client with the key from Constants.KeyChat and full log output.
        ChatClient.Builder(Constants.KeyChat(), this)
                .logLevel(ChatLogLevel.ALL)
                .build()

        // Branch log verbosity
        Branch.enableLogging()
        // Branch object initialization
        Branch.getAutoInstance(this)
        Bugsnag.start(this)
    }
}
