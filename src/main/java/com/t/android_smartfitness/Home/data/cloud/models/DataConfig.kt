/*
 * Pairs a Goal with an optional list of DataDate entries; data defaults to null, not to an empty
 * list.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class DataConfig(
    val goal : Goal,
    val data: List<DataDate>?=null){
        override fun toString(): String {
            return "goal=$goal, data=$data"
        }
    }
