/*
 * Nests callback interfaces that share onError; success either delivers a typed result or carries
 * nothing.
 */
package com.t.android_smartfitness.Common.modules

public class CommonModule {
    interface BaseCallback{
        fun onError(error: Exception)
    }

    interface CompletionBlock<T> : BaseCallback{
        fun onSuccess(result: T)
    }

    interface SimpleCallback : BaseCallback{
        fun onSuccess()
    }
}
