/*
 * Holds one optional weighted item and an optional list of unweighted items, and can be written
 * with Java serialization.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable
import java.util.ArrayList

data class RequiredEquipment (

        var weighted: IdAndLabel?,
        var unweighted: ArrayList<IdAndLabel>?

) : Serializable {

    override fun toString(): String {
        return "weighted=$weighted, " +
                "unweighed=$unweighted"
    }
}
