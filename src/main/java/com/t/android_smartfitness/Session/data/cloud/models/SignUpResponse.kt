/*
 * Pairs a token with its user; toString nests the user's text in braces.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class SignUpResponse(
	val token: String,
	val user: UserClient
) {
	override fun toString(): String {
		return "token=${this.token}, user={${this.user}}"
	}
}
