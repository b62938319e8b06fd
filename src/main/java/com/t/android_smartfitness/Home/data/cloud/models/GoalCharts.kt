/*
 * Groups optional chart configurations for six body measurements; any of them may be null.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class GoalCharts(
    val weight: DataConfig?,
    val height: DataConfig?,
    val chest: DataConfig?,
    val hip: DataConfig?,
    val waist: DataConfig?,
    val bmi: DataConfig?
) {
    /**
     * Prints only weight and height, with weight wrapped in literal braces.
     */
    override fun toString(): String {
        return "weight: {$weight}, height: $height"
    }
}
