/*
 * Activity that only inflates the container layout after BaseActivity's setup, so everything it
 * shows comes from that layout.
 */
package com.t.android_smartfitness.Home.presentation.activities

import android.os.Bundle
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.R

class ContainerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container)
    }
}
