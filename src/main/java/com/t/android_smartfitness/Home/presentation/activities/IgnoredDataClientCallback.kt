package com.t.android_smartfitness.Home.presentation.activities

import com.t.android_smartfitness.Common.modules.CommonModule

// Callback for loading the client data; both outcomes are ignored.
class IgnoredDataClientCallback internal constructor() : CommonModule.CompletionBlock<Boolean> {
    override fun onError(error: java.lang.Exception) {

    }

    /**
     * The Boolean result is discarded; nothing here reads its value.
     */
    override fun onSuccess(result: Boolean) {

    }
}
