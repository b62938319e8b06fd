/*
 * Holds one recipe's dish type, title and image URL, all mutable.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class Recipes
    (
    var dishType : String,
    var title : String,
    var imageURL : String
)
