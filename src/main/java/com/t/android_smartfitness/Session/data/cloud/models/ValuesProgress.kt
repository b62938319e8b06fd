/*
 * A progress value with an imperial flag and remainder, each possibly null.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class ValuesProgress(
	val value: Float?,
	val isImperial: Boolean?,
	val remainder: String?
)
