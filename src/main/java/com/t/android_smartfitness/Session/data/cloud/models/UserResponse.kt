/*
 * Mutable user record with ids, media, email, join date, profile and progress.
 */
package com.t.android_smartfitness.Session.data.cloud.models

import com.t.android_smartfitness.Home.data.cloud.models.MediaAssets
import com.t.android_smartfitness.Home.data.cloud.models.ProfileClient
import java.util.Date

/**
 * Only _id, mediaAssets, profile and progress lack defaults; the rest start empty or null.
 */
class UserResponse(var _id: String, var org_id: String = "", var trainer_id: String = "", var mediaAssets: MediaAssets, var email: String = "", var joined_on: Date? = null, var profile: ProfileClient, var progress: ProgressClient) {

	/**
	 * Omits _id, mediaAssets and progress.
	 */
	override fun toString(): String {
		return "UserResponse(org_id=${this.org_id}, trainer_id=${this.trainer_id}, email=${this.email}, joined_on=${this.joined_on}, profile=${this.profile})"
	}
}
