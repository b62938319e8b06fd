/*
 * Holds one scheduled check-in: its id and date, whether it was initialized from a previous
 * check-in, and the heading, copy, ok and dismiss texts. Every field is a var.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class CheckInNeeding (
    var scheduledCheckIn_id: String,
    var scheduledDate: String,
    var isInitializedFromPreviousCheckIn : Boolean,
    var checkInHeading: String,
    var checkInCopy: String,
    var checkInOkCopy: String,
    var checkInDismissCopy: String) {

    /**
     * Replaces the generated data-class toString with plain name=value pairs and no class-name
     * prefix.
     */
    override fun toString(): String {
        return "scheduledCheckIn_id=$scheduledCheckIn_id, scheduledDate=$scheduledDate," +
                " isInitializedFromPreviousCheckIn=$isInitializedFromPreviousCheckIn," +
                "checkInHeading=$checkInHeading, checkInCopy=$checkInCopy, checkInOkCopy=$checkInOkCopy, checkInDismissCopy=$checkInDismissCopy"

    }
}
