/*
 * Copies a check-in fetched from the server into local key-value storage, then rebuilds an update
 * body from those entries plus measures entered on the device. saveDataCheckin writes the entries,
 * and updateCheckin reads them back through programScheduledCheckIn, getDataProgress and getImage.
 * getDataProgress tells a server measure from a typed one by its stored type: JSON text versus an
 * Int. clearData removes most of what saveDataCheckin wrote, so updateCheckin should run before
 * it.
 */
package com.t.android_smartfitness.Session.data.local.models

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import com.t.android_smartfitness.Session.data.cloud.models.ValuesProgress
import com.t.android_smartfitness.Session.data.local.LocalStorage

/**
 * Moves one scheduled check-in between LocalStorage and the JSON bodies sent to the API. Keys
 * written by saveDataCheckin must match the ones read back by updateCheckin and cleared by
 * clearData.
 */
class CheckInObject {

    /**
     * Every read and write in this class goes through this one instance.
     */
    val local = LocalStorage()

    /**
     * The result has a single "scheduledCheckIn" key wrapping all fields.
     */
    fun updateCheckin(): JsonObject {
        val data = JsonObject()
        data.addProperty("_id", local.getData(ConstantsKey.SCHEDULEDCHECKIN_ID))
        data.addProperty("org_id", Constants.ORG_ID)
        data.addProperty("trainer_id", local.getData("trainerIdCheckin"))
        data.addProperty("user_id", local.getData(ConstantsKey.USER_ID))
        data.add("program", programScheduledCheckIn())
        data.addProperty("scheduledDate", local.getData(ConstantsKey.SCHEDULEDATE))
        // This is sent as true on every call. The flag saveDataCheckin stores under
        // ConstantsKey.isInitializedFromPreviousCheckIn is not read here.
        data.addProperty( "isInitializedFromPreviousCheckin", true)
        data.addProperty("completionDate", local.getData(ConstantsKey.COMPLETIONDATE))
        data.add("previousCheckIn", getDataProgress(ConstantsKey.WEIGHT_PREVIOUS, ConstantsKey.HEIGHT_PREVIOUS, ConstantsKey.CHEST_PREVIOUS, ConstantsKey.HIP_PREVIOUS, ConstantsKey.WAIST_PREVIOUS, ConstantsKey.BMI_PREVIOUS))
        // saveDataCheckin never writes the *_CURRENT keys, so these measures come from values
        // typed elsewhere. When they are Ints, each one takes the imperial fallback in
        // getDataProgress.
        data.add("currentCheckIn", getDataProgress(ConstantsKey.WEIGHT_CURRENT, ConstantsKey.HEIGHT_CURRENT, ConstantsKey.CHEST_CURRENT, ConstantsKey.HIP_CURRENT, ConstantsKey.WAIST_CURRENT, ConstantsKey.BMI_CURRENT))
        data.add("previousGoals", getDataProgress(ConstantsKey.WEIGHT_GOALS, ConstantsKey.HEIGHT_GOALS, ConstantsKey.CHEST_GOALS, ConstantsKey.HIP_GOALS, ConstantsKey.WAIST_GOALS, ConstantsKey.BMI_GOALS))
        data.add("currentGoals", getDataProgress(ConstantsKey.WEIGHT_CURRENT_GOALS, ConstantsKey.HEIGHT_CURRENT_GOALS, ConstantsKey.CHEST_CURRENT_GOALS, ConstantsKey.HIP_CURRENT_GOALS, ConstantsKey.WAIST_CURRENT_GOALS, ConstantsKey.BMI_CURRENT_GOALS))
        // The previous images use the *_IMG keys saveDataCheckin writes, while the current ones
        // use FRONT, BACK and SIDE set elsewhere.
        data.add("previousMediaAssets", getImage(ConstantsKey.FRONT_IMG, ConstantsKey.BACK_IMG, ConstantsKey.SIDE_IMG))
        data.add("currentMediaAssets", getImage(ConstantsKey.FRONT, ConstantsKey.BACK, ConstantsKey.SIDE))
        val res = JsonObject()
        res.add("scheduledCheckIn", data)
        return res
    }

    /**
     * Reads back the six program entries saveDataCheckin writes under the same literal keys. Week
     * and day numbers go through getInt, matching their saveInt writes.
     */
    fun programScheduledCheckIn(): JsonObject {
        val data = JsonObject()
        data.addProperty("program_id", local.getData("program_id"))
        data.addProperty("label", local.getData("program.label"))
        data.addProperty("programWeek_id", local.getData("program.programWeek_id"))
        data.addProperty("programDay_id", local.getData("program.programDay_id"))
        data.addProperty("weekNumber", local.getInt("program.weekNumber"))
        data.addProperty("dayNumber", local.getInt("program.dayNumber"))
        return data
    }

    /**
     * Builds six measure objects by printing Kotlin maps and parsing the text back with Gson's
     * lenient parser, which accepts '=' and unquoted names. A measure saveDataCheckin stored from
     * the server goes back as it came, with its value, unit and remainder. One typed on the
     * measurements screen (an Int) is marked imperial: with weight stored as 70 the result begins
     * {"weight":{"isImperial":true,"value":70},...}, and such a height carries remainder 0.
     */
    fun getDataProgress(weight: String, height: String, chest: String, hip: String, waist: String, bmi: String): JsonElement {
        val parser = JsonParser()
        val weightMeasure = stored(weight) ?: mapOf("isImperial" to true,"value" to local.getInt(weight))
        val heightMeasure = stored(height) ?: mapOf("isImperial" to true,"value" to local.getInt(height),"remainder" to 0)
        val hipMeasure = stored(hip) ?: mapOf("isImperial" to true,"value" to local.getInt(hip))
        val bmiMeasure = stored(bmi) ?: mapOf("isImperial" to true,"value" to local.getInt(bmi))
        val chestMeasure = stored(chest) ?: mapOf("isImperial" to true,"value" to local.getInt(chest))
        val waistMeasure = stored(waist) ?: mapOf("isImperial" to true,"value" to local.getInt(waist))
        // mapOf keeps insertion order, so the text lists weight, height, hip, bmi, chest, waist. A
        // stored JsonElement prints as JSON inside the Kotlin map text, so both forms can mix,
        // e.g. {weight={"value":70.5,...}, height={isImperial=true, value=180, remainder=0}, ...}.
        return parser.parse(mapOf("weight" to weightMeasure, "height" to heightMeasure, "hip" to hipMeasure, "bmi" to bmiMeasure, "chest" to chestMeasure, "waist" to waistMeasure).toString())
    }

    /**
     * The measure saveDataCheckin stored as JSON, or null for a key that holds no text, such as a
     * measure typed on the measurements screen.
     */
    fun stored(key: String): JsonElement? = (local.shared.all[key] as? String)?.let { JsonParser().parse(it) }

    /**
     * A server measure as JSON, keeping its fractional value, unit and remainder; a missing one is
     * saved as 0.
     */
    fun measure(value: ValuesProgress?): String = Gson().toJson(value ?: ValuesProgress(0f, true, null))

    /**
     * A missing URL becomes "", so every call yields all three keys, e.g.
     * {"front":{"url":""},"back":{"url":"b.jpg"},"side":{"url":""}}.
     */
    fun getImage(front: String, back: String, side: String): JsonElement {
        val frontUrl = local.getData(front) ?: ""
        val backUrl = local.getData(back) ?: ""
        val sideUrl = local.getData(side) ?: ""
        return Gson().toJsonTree(mapOf("front" to mapOf("url" to frontUrl), "back" to mapOf("url" to backUrl), "side" to mapOf("url" to sideUrl)))
    }

    /**
     * Removes the program, id, previous, goal and previous-image entries that saveDataCheckin
     * writes. The two dates, trainer id and flag it also writes stay, as do the *_CURRENT and
     * FRONT/BACK/SIDE keys.
     */
    fun clearData() {
        local.removeData("program_id")
        local.removeData("program.label")
        local.removeData("program.programWeek_id")
        local.removeData("program.programDay_id")
        local.removeData("program.weekNumber")
        local.removeData("program.dayNumber")
        local.removeData(ConstantsKey.SCHEDULEDCHECKIN_ID)
        local.removeData(ConstantsKey.WEIGHT_PREVIOUS)
        local.removeData(ConstantsKey.HEIGHT_PREVIOUS)
        local.removeData(ConstantsKey.CHEST_PREVIOUS)
        local.removeData(ConstantsKey.HIP_PREVIOUS)
        local.removeData(ConstantsKey.WAIST_PREVIOUS)
        local.removeData(ConstantsKey.BMI_PREVIOUS)
        local.removeData(ConstantsKey.WEIGHT_GOALS)
        local.removeData(ConstantsKey.HEIGHT_GOALS)
        local.removeData(ConstantsKey.CHEST_GOALS)
        local.removeData(ConstantsKey.HIP_GOALS)
        local.removeData(ConstantsKey.WAIST_GOALS)
        local.removeData(ConstantsKey.BMI_GOALS)
        local.removeData(ConstantsKey.WEIGHT_CURRENT_GOALS)
        local.removeData(ConstantsKey.HEIGHT_CURRENT_GOALS)
        local.removeData(ConstantsKey.CHEST_CURRENT_GOALS)
        local.removeData(ConstantsKey.HIP_CURRENT_GOALS)
        local.removeData(ConstantsKey.WAIST_CURRENT_GOALS)
        local.removeData(ConstantsKey.BMI_CURRENT_GOALS)
        local.removeData(ConstantsKey.FRONT_IMG)
        local.removeData(ConstantsKey.BACK_IMG)
        local.removeData(ConstantsKey.SIDE_IMG)
    }

    /**
     * Stores the Checkin so updateCheckin can rebuild it later. Measures are saved whole through
     * measure(), and a missing measure is saved as 0, so it is sent back as 0 rather than null.
     */
    fun saveDataCheckin(checkin: Checkin) {
        // save takes the value first and the key second, while saveBoolean and saveInt below take
        // the key first. Swapping them writes under the wrong key.
        local.save(checkin._id,ConstantsKey.SCHEDULEDCHECKIN_ID)
        local.save(checkin.scheduledDate ,ConstantsKey.SCHEDULEDATE)
        local.save(checkin.completionDate ,ConstantsKey.COMPLETIONDATE)
        local.save(checkin.trainer_id, "trainerIdCheckin")
        local.saveBoolean(ConstantsKey.isInitializedFromPreviousCheckIn, checkin.isInitializedFromPreviousCheckIn)

        // checkin.program and the measure groups below are read without null checks, while the
        // image URLs fall back to "".
        local.save(checkin.program.program_id,"program_id")
        local.save(checkin.program.label,"program.label")
        local.save(checkin.program.programWeek_id,"program.programWeek_id")
        local.save(checkin.program.programDay_id,"program.programDay_id")
        local.saveInt("program.weekNumber",checkin.program.weekNumber)
        local.saveInt("program.dayNumber",checkin.program.dayNumber)

        // Each measure is stored as JSON text so that stored() later returns it unchanged, with
        // its fractional value, unit and remainder. previousCheckIn feeds updateCheckin's
        // previousCheckIn field, and the goal groups feed previousGoals and currentGoals.
        local.save(measure(checkin.previousCheckIn.weight),ConstantsKey.WEIGHT_PREVIOUS)
        local.save(measure(checkin.previousCheckIn.height),ConstantsKey.HEIGHT_PREVIOUS)
        local.save(measure(checkin.previousCheckIn.chest),ConstantsKey.CHEST_PREVIOUS)
        local.save(measure(checkin.previousCheckIn.hip),ConstantsKey.HIP_PREVIOUS)
        local.save(measure(checkin.previousCheckIn.waist),ConstantsKey.WAIST_PREVIOUS)
        local.save(measure(checkin.previousCheckIn.bmi),ConstantsKey.BMI_PREVIOUS)

        local.save(measure(checkin.previousGoals.weight),ConstantsKey.WEIGHT_GOALS)
        local.save(measure(checkin.previousGoals.height),ConstantsKey.HEIGHT_GOALS)
        local.save(measure(checkin.previousGoals.chest),ConstantsKey.CHEST_GOALS)
        local.save(measure(checkin.previousGoals.hip),ConstantsKey.HIP_GOALS)
        local.save(measure(checkin.previousGoals.waist),ConstantsKey.WAIST_GOALS)
        local.save(measure(checkin.previousGoals.bmi),ConstantsKey.BMI_GOALS)

        local.save(measure(checkin.currentGoals.weight),ConstantsKey.WEIGHT_CURRENT_GOALS)
        local.save(measure(checkin.currentGoals.height),ConstantsKey.HEIGHT_CURRENT_GOALS)
        local.save(measure(checkin.currentGoals.chest),ConstantsKey.CHEST_CURRENT_GOALS)
        local.save(measure(checkin.currentGoals.hip),ConstantsKey.HIP_CURRENT_GOALS)
        local.save(measure(checkin.currentGoals.waist),ConstantsKey.WAIST_CURRENT_GOALS)
        local.save(measure(checkin.currentGoals.bmi),ConstantsKey.BMI_CURRENT_GOALS)

        // These URLs become previousMediaAssets in updateCheckin, and an absent asset or URL is
        // saved as "".
        local.save(checkin.previousMediaAssets.front?.url ?:"",ConstantsKey.FRONT_IMG)
        local.save(checkin.previousMediaAssets.back?.url ?:"",ConstantsKey.BACK_IMG)
        local.save(checkin.previousMediaAssets.side?.url ?:"",ConstantsKey.SIDE_IMG)
    }

}
