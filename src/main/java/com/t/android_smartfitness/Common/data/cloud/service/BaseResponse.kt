package com.t.android_smartfitness.Common.data.cloud.service

/**
 * An open base that holds a nullable success flag and an error string defaulting to empty.
 */
open class BaseResponse(
    var success: Boolean? = null,
    var error: String = ""
)
