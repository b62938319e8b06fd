/*
 * The two kinds of home change an EventViewHome event carries.
 */
package com.t.android_smartfitness.Home.presentation.activities

enum class ChangeInHome {
    checkin,
    statusWorkout
}
