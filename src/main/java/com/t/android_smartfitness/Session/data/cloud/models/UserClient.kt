/*
 * Pairs a user id with its profile.
 */
package com.t.android_smartfitness.Session.data.cloud.models

import com.t.android_smartfitness.Home.data.cloud.models.ProfileClient

data class UserClient(
	val _id: String,
	val profile: ProfileClient
) {
	/**
	 * Prints the id alone, leaving the profile out.
	 */
	override fun toString(): String {
		return "_id=${this._id}"
	}
}
