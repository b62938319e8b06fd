/*
 * Describes one numbered program week for a user, keyed by its organisation, trainer and program
 * ids, and holding its days.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class Weeks( val id: String,
                  val org_id: String,
                  val trainer_id: String,
                  val user_id: String,
                  val program_id: String,
                  val weekOf: String,
                  val weekNumber: Int,
                  val days: ArrayList<Day>)
