/*
 * Holds the mutable list of recipes that make up one meal time.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class MealTime(
    val recipes: ArrayList<Recipes>
)
