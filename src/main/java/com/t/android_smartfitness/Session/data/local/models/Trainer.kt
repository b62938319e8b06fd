/*
 * Holds one trainer's display data as mutable strings, with the certification flag also kept as a
 * string rather than a boolean.
 */
package com.t.android_smartfitness.Session.data.local.models

data class Trainer (
                    var welcomeTitle : String,
                    var trainer_id : String,
                    var trainerImage : String,
                    var trainerName : String,
                    var trainerLastName : String,
                    var trainerMessage : String,
                    var isCertified : String

){
     /**
      * Builds one comma-separated line of name=value pairs, used whenever a Trainer is turned into
      * a string, for example in a string template.
      */
     override fun toString(): String {
          return "welcomeTitle=$welcomeTitle, trainer_id=$trainer_id, trainerImage=$trainerImage, trainerName=$trainerName, trainerMessage=$trainerMessage, isCertified=$isCertified"
     }
}
