/*
 * Declares loader(), which BaseActivity implements as an empty method.
 */
package com.t.android_smartfitness.Common.presentation.activities

interface showSpinning {
    fun loader()
}
