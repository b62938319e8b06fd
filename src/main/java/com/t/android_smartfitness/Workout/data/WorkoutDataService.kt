/*
 * Builds and sends workout requests for one user: it reads the session token and other stored
 * values from local storage, shapes presentation models into nested maps, turns them into JSON and
 * hands them to CloudStorage. Two flows exist side by side, a circuit-based one
 * (didJumpToNewExercise, sendFinalFeedbackToServer) and a list-based one
 * (didJumpToNewExerciseList, sendFinalFeedbackToServerWorkoutList), both ending in the same
 * final-feedback request. Progress calls read timing and edit keys from local storage while
 * building the payload and delete them only afterwards. A workout's start time is kept under a key
 * built from the program day id and its stored day number; the duration is measured against it,
 * and it is removed once feedback is accepted. Every network call needs a stored token; without
 * one nothing is sent.
 */
package com.t.android_smartfitness.Workout.data

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.BaseDataService
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Workout.data.cloud.CloudStorage
import com.t.android_smartfitness.Workout.data.cloud.models.ProgramResponse
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import com.t.android_smartfitness.Workout.presentation.presenter.models.ExerciseDirectionType
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutChangeType
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList

import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Apart from the two storage helpers, all state lives in local storage between calls.
 */
class WorkoutDataService : BaseDataService() {

    /**
     * Remote side; each request method here makes at most one call on it, and only when a token is
     * stored.
     */
    val cloud = CloudStorage()
    /**
     * Key-value store shared by all methods: token, ids, timings, edit flags and counters are read
     * from it and removed through it.
     */
    val local = BaseLocalStorage()

    /**
     * `day` is not an id itself but the key under which the program day id was stored. The request
     * goes out only when the token, trainer id, user id and that id are all present; if any is
     * missing, the method returns and callback is never called.
     */
    fun getDataWorkout(day: String, callback: CommonModule.CompletionBlock<ProgramResponse>) {
        // Получаем токен
        val token = local.getData(ConstantsKey.TOKEN)

        // Получаем trainerId
        val trainerId = local.getData(ConstantsKey.TRAINERID)

        // получаем userId
        val userId = local.getData(ConstantsKey.USER_ID)

        // получаем день
        val programDay_id: String? = local.getData(day)

        // Проверяем, что все ключи сохранены корректно
        if (token != null && trainerId != null && userId != null && programDay_id != null) {


            cloud.getDataWorkout(programDay_id, token, trainerId, userId, callback)
        }
    }




    /**
     * Only the token is looked up; programDay_id is passed through as given. Without a stored
     * token, callback is never called.
     */
    fun startWorkout(programDay_id: String, callback: CommonModule.CompletionBlock<StartWorkoutResponse>) {
        // Получаем токен
        val token = local.getData(ConstantsKey.TOKEN)

        if (token != null) {
            // Вызываем метод startWorkout с токеном
            cloud.startWorkout(token, programDay_id, callback)
        }
    }




    /**
     * Reports the exercise that was just left, and only for forward moves; backward moves return
     * at once with nothing saved or sent. The id parameter only selects which
     * ChangeReps/ChangeWeight keys are cleared, and the server reply is ignored.
     */
    fun didJumpToNewExercise(pWorkout: PresentationWorkout,direction : ExerciseDirectionType, id: String){
        if (direction != ExerciseDirectionType.forward) return

            // Total and completed counts are summed across all circuits, not just the current one;
            // e.g. circuits with totals 4 and 6 and completed counts 4 and 2 give 10 and 6.
            var exercisesTotalCount = 0

            for (circuit in pWorkout.circuits) {
                exercisesTotalCount += circuit.totalExercises
            }

            var exercisesCompletedOverall = 0

            for (circuit in pWorkout.circuits) {
                exercisesCompletedOverall += circuit.completedOverall
            }

            // These defaults describe the current circuit; the changeType branch below moves them
            // back to the item that was left. circuitRep holds the circuit's parentIndex and is
            // sent as circuitIndex.
            var circuitRep = pWorkout.currentCircuit.parentIndex
            var exerciseIndex = pWorkout.currentCircuit.exerciseIndex
            var reported = pWorkout.currentCircuit.currentExercise

            // The current circuit already points past the exercise being reported, so the
            // exercise just left (and, for a circuit change, the circuit just left) is reported.
            pWorkout.changeType?.let { changeType ->
                when (changeType) {
                    // After an exercise change the pointer is one step ahead: exerciseIndex 3 is
                    // reported as 2, and the reported exercise is the last entry of doneExercises.
                    PresentationWorkoutChangeType.exercise -> {
                        exerciseIndex -= 1
                        reported = pWorkout.currentCircuit.doneExercises.last()
                    }

                    // On a circuit change, all three values come from the circuit at circuitIndex
                    // - 1, and a "changeCircuit" flag is saved as true.
                    PresentationWorkoutChangeType.circuit -> {
                        local.saveBoolean("changeCircuit", true)
                        val previous = pWorkout.circuits[pWorkout.circuitIndex - 1]
                        circuitRep = previous.parentIndex
                        exerciseIndex = previous.exerciseIndex
                        reported = previous.currentExercise
                    }

                    // For a new repetition only exerciseIndex changes, taken from the circuit at
                    // position circuitRep (the parentIndex) in circuits; the reported exercise
                    // stays the current one.
                    PresentationWorkoutChangeType.circuitRepetition -> {
                        exerciseIndex = pWorkout.circuits[circuitRep].exerciseIndex
                    }

                    else -> {
                    }
                }
            }



            // Each set direction becomes a map; only the one set picked by getClientTime gets a
            // measured time, and clientAfterSetRest is always 0.
            val directionIndex = reported.directionIndex

            val setDirections = reported.directions.mapIndexed { index, directions ->
                val clientTime = getClientTime(index, directionIndex)
                mapOf(
                    "reps" to directions.reps,
                    "afterSetRest" to directions.afterSetRest,
                    "time" to directions.time,
                    "weight" to directions.weight,
                    "clientReps" to directions.clientReps,
                    "clientTime" to clientTime,
                    "clientWeight" to directions.clientWeight,
                    "clientAfterSetRest" to 0
                )
            }

            // circuitRep in workoutProgress is the current circuit's repetition count, while both
            // circuitIndex fields carry the parentIndex chosen above; workoutDurationSeconds is
            // always 0 here.
            val data = mapOf(
                "programDay_id" to pWorkout.program_id,
                "workoutProgress" to mapOf(
                    "totalWorkoutElements" to exercisesTotalCount,
                    "completedWorkoutElements" to exercisesCompletedOverall,
                    "circuitIndex" to circuitRep,
                    "exerciseIndex" to exerciseIndex,
                    "workoutDurationSeconds" to 0,
                    "circuitRep" to pWorkout.currentCircuit.currentRepetition
                ),
                "currentExercise" to mapOf(
                    "circuitIndex" to circuitRep,
                    "exerciseIndex" to exerciseIndex,
                    "setDirections" to setDirections
                )
            )
            val jsonObject = Gson().toJsonTree(data)

            // Получаем токен
            val token = local.getData(ConstantsKey.TOKEN)

            // The keys are removed only after setDirections has read TIME_SERVER and TIME_SET
            // through getClientTime, and before the request, so they are gone whether or not the
            // request succeeds.
            if (token != null){
                local.removeData("ChangeReps$id")
                local.removeData("ChangeWeight$id")
                local.removeData(ConstantsKey.TIME_SERVER)
                local.removeData(ConstantsKey.TIME_SET)

                cloud.didJumpToNewExercise(token, jsonObject, object : CommonModule.SimpleCallback{
                    override fun onSuccess() {
                    }
                    override fun onError(error: Exception) {
                    }
                })
            }
    }

    /**
     * Returns a time for only one index: index 1 when directionIndex is 0, otherwise index
     * directionIndex - 1. Any other index, or a missing TIME_SERVER or TIME_SET, gives 0.
     */
    fun getClientTime(index: Int, directionIndex: Int): Int {
        return if (directionIndex == 0 && index == directionIndex + 1){
            val timeServer = local.getLong(ConstantsKey.TIME_SERVER)
            val timeClient = local.getLong(ConstantsKey.TIME_SET)

            if (timeServer != null && timeClient != null){
                // Example: TIME_SERVER 40 and TIME_SET 55 give 15; if TIME_SERVER is 0 (checked
                // after toInt), TIME_SET is returned as it is.
                val client = timeClient - timeServer

                return if (timeServer.toInt() == 0){
                    timeClient.toInt()
                }else{
                    client.toInt()
                }
            }else{
                0
            }
        }else
        {
            // Same calculation as above, for the set just before the current direction; e.g.
            // directionIndex 3 picks index 2.
            if (index == directionIndex - 1){
                val timeServer = local.getLong(ConstantsKey.TIME_SERVER)
                val timeClient = local.getLong(ConstantsKey.TIME_SET)

                if (timeServer != null && timeClient != null){
                    val client = timeClient - timeServer

                    return if (timeServer.toInt() == 0){
                        timeClient.toInt()
                    }else{
                        client.toInt()
                    }
                }else{
                    0
                }
            }else{
                0
            }
        }
    }


    /**
     * pWorkout must hold a String under "program_id" and a list of JsonObject under "circuits", or
     * the casts fail. callback is called only once the request returns; an empty program id or a
     * missing token ends the method without calling it.
     */
    fun sendFinalFeedbackToServer(textFeedback: String,
                                  pWorkout: HashMap<String, Any>,
                                  callback: CommonModule.SimpleCallback
    ) {


        val programDayId = pWorkout["program_id"] as String

        // The duration is computed and logged before the empty-id check, so it is logged even when
        // nothing is sent.
        val totalSeconds = totalWorkoutDurationSeconds(programDayId)


        Log.e(ConstantsKey.APP_TAG, "TimeWorkout${totalSeconds}")

        if (programDayId.isEmpty()) return

        // The circuits are converted to org.json objects so that each completedOverall can be read
        // by key and summed; the cast expects every such value to be a Double.
        val circuitsJsonObject = pWorkout["circuits"] as ArrayList<JsonObject>
        val circuitsJSONObject = toJSONObjects(circuitsJsonObject)

        // Выполняем вычисления для exercisesCompletedOverall
        val exercisesCompletedOverall = circuitsJSONObject.sumOf {
            (it["completedOverall"] as Double).toInt()
        }

        // Survey answers come from storage; a missing answer is sent as 0.
        val energyFeeling = getInt(ConstantsKey.ENERGY_FEELING) ?: 0
        val progressGoals = getInt(ConstantsKey.PROGRESS_GOALS) ?: 0
        val workoutSatisfaction = getInt(ConstantsKey.WORKOUT_SATISFACTION) ?: 0

        val postWorkoutData: Map<String, Any> = mapOf(
            "remainingEnergyPercent" to energyFeeling,
            "progressTowardsGoal" to progressGoals,
            "workoutSatisfaction" to workoutSatisfaction,
            "anyOtherFeedback" to textFeedback
        )

        val data = mapOf(
            "programDay_id" to programDayId,
            "totalCompletedWorkoutElements" to exercisesCompletedOverall,
            "totalWorkoutDurationSeconds" to totalSeconds,
            "postWorkoutReview" to postWorkoutData
        )

        // Получаем token из local
        val token = local.getData(ConstantsKey.TOKEN)

        if (token != null) {
            cloud.sendFinalFeedbackToServer(token, data, object : CommonModule.SimpleCallback {
                override fun onSuccess() {

                    // Clears the stored start time and the saved duration for this day before
                    // telling the caller. Both keys use the same programDayId + dayNumber prefix
                    // that totalWorkoutDurationSeconds reads.
                    val dayNumber = local.getData(programDayId)
                    local.removeData(programDayId + dayNumber + ConstantsKey.CURRENT_DATE_TIME)
                    local.removeData(programDayId + dayNumber + "saveDurationWorkout")

                    callback.onSuccess()
                }

                override fun onError(error: Exception) {
                    // Обработка ошибки, если запрос не успешен
                    Log.e(ConstantsKey.APP_TAG, "${error}")
                    callback.onError(error)
                }
            })
        }

    }

    /**
     * Returns the seconds since the start time stored for this day, truncated: a start at
     * 1,000,000 ms and a current time of 1,095,500 ms give 95. With no stored start the base is 0,
     * so the result is the current epoch time in seconds.
     */
    fun totalWorkoutDurationSeconds(programDay_id : String):Long{

        // The key includes the day number stored under the program day id; if none is stored,
        // Kotlin string concatenation inserts "null".
        val dayNumber = local.getData(programDay_id)

        val saveDurationWorkout = local.getLong(programDay_id + dayNumber + ConstantsKey.CURRENT_DATE_TIME)

        val savetime = saveDurationWorkout ?: 0L

        val currentTime = Date().time

        val durationInSeconds = currentTime - savetime

        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationInSeconds)

        return totalSeconds
    }

    /**
     * Round-trips the Gson trees through a JSON string into org.json objects; getJSONObject throws
     * JSONException if an element is not an object. mutableListOf yields an ArrayList on the JVM,
     * which the final cast relies on.
     */
    @Throws(JSONException::class)
    fun toJSONObjects(pWorkoutCircuits : ArrayList<JsonObject>): ArrayList<JSONObject>{
        // Преобразуйте исходные данные в строку
        val jsonString = Gson().toJson(pWorkoutCircuits)

        // Преобразуйте строку в JSONArray
        val jsonArray = JSONArray(jsonString)

        // Создайте список JSONObjects
        val jsonObjectsList = mutableListOf<JSONObject>()

        // Проходите через JSONArray и добавляйте объекты в список
        for (i in 0 until jsonArray.length()) {
            jsonObjectsList.add(jsonArray.getJSONObject(i))
        }

        return jsonObjectsList as ArrayList<JSONObject>
    }





    //---> LIST

    fun didJumpToNewExerciseList(presentationWorkoutList: PresentationWorkoutList,  callback: CommonModule.SimpleCallback){

        // Every entry gets the same clientTime, read under TIME_SET_WORKOUTLIST followed by the
        // current exerciseIndex and directionIndex; e.g. indexes 2 and 1 give the suffix "21". It
        // uses getLong from the base class, not local.
        val setDirections = presentationWorkoutList.directions.mapIndexed { index, directions ->
            mapOf(
                "reps" to directions.reps,
                "afterSetRest" to directions.afterSetRest,
                "time" to directions.time,
                "weight" to directions.weight,
                "clientReps" to directions.clientReps,
                "clientTime" to getLong(ConstantsKey.TIME_SET_WORKOUTLIST +  presentationWorkoutList.exerciseIndex + presentationWorkoutList.directionIndex),
                "clientWeight" to directions.clientWeight,
                "clientAfterSetRest" to 0
            )
        }

        // Unlike the circuit flow, no completedWorkoutElements is sent, and the total comes from
        // the "totalWorkoutList" counter stored per program id.
        val data = mapOf(
            "programDay_id" to presentationWorkoutList.program_id,
            "workoutProgress" to mapOf(
                "totalWorkoutElements" to local.getInt("totalWorkoutList" + presentationWorkoutList.program_id),
                "circuitIndex" to presentationWorkoutList.circuitIndex,
                "exerciseIndex" to presentationWorkoutList.exerciseIndex,
                "workoutDurationSeconds" to 0,
                "circuitRep" to presentationWorkoutList.circuitReps
            ),
            "currentExercise" to mapOf(
                "circuitIndex" to presentationWorkoutList.circuitIndex,
                "exerciseIndex" to presentationWorkoutList.exerciseIndex,
                "setDirections" to setDirections
            )
        )

        val jsonObject = Gson().toJsonTree(data)

        // nextExerciseId is read as a pair: element 0 is the next exercise index and element 1 its
        // direction index. They are saved per program id even when no token is stored.
        if (presentationWorkoutList.nextExerciseId.isNotEmpty()){

            val exerciseIndex  =  presentationWorkoutList.nextExerciseId[0]

            val directionIndex =  presentationWorkoutList.nextExerciseId[1]


            // сохраняем индекс следующего упр-я

            // CIRCUITINDEX is left as it is: it holds the shown circuit's index in the laps-expanded
            // list, while the item's circuitIndex is the server's, before expansion.
            local.save(exerciseIndex.toString(), ConstantsKey.EXERCISEINDEX + presentationWorkoutList.program_id)
            local.save(directionIndex.toString(), ConstantsKey.DIRECTIONINDEX + presentationWorkoutList.program_id)

        }

        // Получаем токен
        val token = local.getData(ConstantsKey.TOKEN)

        // Edit and timing keys for the current exercise and direction are cleared after being read
        // above and before the request. The caller's callback receives the server result; without
        // a token it is never called.
        if (token != null){

            local.removeData("ChangeReps${presentationWorkoutList.exerciseIndex}${presentationWorkoutList.directionIndex}")
            local.removeData("ChangeWeight${presentationWorkoutList.exerciseIndex}${presentationWorkoutList.directionIndex}")
            local.removeData(ConstantsKey.TIME_SET_WORKOUTLIST +  presentationWorkoutList.exerciseIndex + presentationWorkoutList.directionIndex)

            cloud.didJumpToNewExercise(token, jsonObject, callback)
        }

    }



    /**
     * List-flow counterpart of sendFinalFeedbackToServer: the completed count is the stored
     * totalWorkoutList counter (0 if missing) instead of a sum over circuits, and there is no
     * empty-id check. Without a token, callback is never called.
     */
    fun sendFinalFeedbackToServerWorkoutList(textFeedback: String,
                                             programDay_id : String,
                                             callback: CommonModule.SimpleCallback
    ) {

        val totalSeconds = totalWorkoutDurationSeconds(programDay_id)

        val energyFeeling = getInt(ConstantsKey.ENERGY_FEELING) ?: 0
        val progressGoals = getInt(ConstantsKey.PROGRESS_GOALS) ?: 0
        val workoutSatisfaction = getInt(ConstantsKey.WORKOUT_SATISFACTION) ?: 0
        val totalWorkoutList = local.getInt("totalWorkoutList" + programDay_id) ?: 0

        val postWorkoutData: Map<String, Any> = mapOf(
            "remainingEnergyPercent" to energyFeeling,
            "progressTowardsGoal" to progressGoals,
            "workoutSatisfaction" to workoutSatisfaction,
            "anyOtherFeedback" to textFeedback
        )

        val data = mapOf(
            "programDay_id" to programDay_id,
            "totalCompletedWorkoutElements" to totalWorkoutList,
            "totalWorkoutDurationSeconds" to totalSeconds,
            "postWorkoutReview" to postWorkoutData
        )

        // Получаем token из local
        val token = local.getData(ConstantsKey.TOKEN)

        if (token != null) {
            cloud.sendFinalFeedbackToServer(token, data, object : CommonModule.SimpleCallback {
                override fun onSuccess() {


                    // Same cleanup as the circuit flow: the start time and saved duration for this
                    // day are removed before the caller hears of success.
                    val dayNumber = local.getData(programDay_id)
                    local.removeData(programDay_id + dayNumber + ConstantsKey.CURRENT_DATE_TIME)
                    local.removeData(programDay_id + dayNumber + "saveDurationWorkout")

                    callback.onSuccess()
                }

                override fun onError(error: Exception) {
                    // Обработка ошибки, если запрос не успешен
                    Log.e(ConstantsKey.APP_TAG, "${error}")
                    callback.onError(error)
                }
            })
        }

    }

}
