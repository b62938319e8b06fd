/*
 * Callback for a tapped health-list row, carrying no position.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

interface SurveyHealth {
    fun event()
}
