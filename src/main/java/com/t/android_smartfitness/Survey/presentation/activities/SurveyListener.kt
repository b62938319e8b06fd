/*
 * Callback contract for passing a client's birthday string to an implementer.
 */
package com.t.android_smartfitness.Survey.presentation.activities

interface SurveyListener {
    fun setDateBirthdayClient(dateClient: String)

}
