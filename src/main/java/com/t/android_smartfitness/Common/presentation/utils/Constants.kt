package com.t.android_smartfitness.Common.presentation.utils

import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.R
import java.io.File

/**
 * Server addresses and keys come from res/values/settings.xml; the rest are fixed labels whose
 * order the adapters and screens rely on.
 */
object Constants {

    fun BASEURL(): String = BaseApplication.instance.getString(R.string.server_url)

    fun KeyChat(): String = BaseApplication.instance.getString(R.string.chat_api_key)

    fun urlNutrition(): String = BaseApplication.instance.getString(R.string.nutrition_url)

    val TERMSOFUSE: String
        get() = BaseApplication.instance.getString(R.string.terms_of_use_url)

    val PRIVACYPOLICY: String
        get() = BaseApplication.instance.getString(R.string.privacy_policy_url)

    /**
     * Must match the org id in the S3 upload path of the Survey ApiService.
     */
    const val ORG_ID = "000000000000000000000000"

    /**
     * The single file BaseLocalStorage serializes objects into.
     */
    val DIRECTORY: String
        get() = File(BaseApplication.instance.filesDir, "local_object.dat").absolutePath

    val MONTHS = arrayOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"
    )

    /**
     * Survey goals. Index 1 is the goal that asks for a target weight.
     */
    val SESSION = arrayOf(
        "Build muscle and strength",
        "Lose weight",
        "Improve overall fitness"
    )

    val HEALTH_SELECTOR = arrayOf(
        "No health conditions",
        "Heart condition",
        "High blood pressure",
        "Diabetes",
        "Asthma",
        "Joint or back pain",
        "Recent injury or surgery",
        "Pregnant"
    )

    /**
     * Profile rows, wired by index in AdapterProfile.
     */
    val SESSIONS_PROFILE = arrayOf(
        "Settings",
        "Change Password",
        "Privacy Policy",
        "Terms of Use",
        "Contact Us",
        "Log Out"
    )

    /**
     * Settings rows, wired by index in AdapterProfileSettings; ADD_DATA follows the same order.
     */
    val SESSIONS_PROFILE_SETTINGS = arrayOf(
        "Name",
        "Email",
        "Height",
        "Weight",
        "Goal Weight",
        "Date of Birth"
    )

    val ADD_DATA = arrayOf(
        "NAME",
        "EMAIL",
        "HEIGHT",
        "WEIGHT",
        "GOAL WEIGHT",
        "DATE OF BIRTH"
    )

    // Workout review labels, from the lowest to the highest bar value.
    val energyLevel = arrayOf(
        "Exhausted.",
        "A bit tired.",
        "Feeling okay.",
        "Feeling good.",
        "Full of energy!"
    )

    val progressGoals = arrayOf(
        "Not making progress.",
        "A little progress.",
        "Making progress.",
        "Good progress.",
        "Great progress!",
        "Goal reached!"
    )

    val workoutSatisfaction = arrayOf(
        "Didn't like it.",
        "It was okay.",
        "Liked it.",
        "Really liked it.",
        "Loved it!",
        "Best workout ever!"
    )
}
