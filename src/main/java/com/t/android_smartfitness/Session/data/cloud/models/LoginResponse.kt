/*
 * Login result: a token defaulting to empty and a user defaulting to null.
 */
package com.t.android_smartfitness.Session.data.cloud.models

import com.t.android_smartfitness.Common.data.cloud.service.BaseResponse

data class LoginResponse(
    val userToken: String = "",
    val user: UserResponse? = null) : BaseResponse() {

    /**
     * Prints the user unlabelled.
     */
    override fun toString(): String {
        return "LoginResponse(userToken=$userToken, $user)"
    }

}
