/*
 * Presenter for the home screen that turns HomeDataService results into display values: dates,
 * initials, client records, progress summaries, goal chart entries and meal images. Remote calls
 * take a CompletionBlock callback. Some pass the caller's callback straight through, others wrap
 * it, and getProgress maps the result into a presentation model before calling it. Local reads go
 * through dataService.getData with ConstantsKey keys and are cast to String?. Most accessors turn
 * a missing value into "" or 0.
 */
package com.t.android_smartfitness.Home.presentation.presenter

import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule.CompletionBlock
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.data.HomeDataService
import com.t.android_smartfitness.Home.data.cloud.models.ClientResponse
import com.t.android_smartfitness.Home.data.cloud.models.GoalCharts
import com.t.android_smartfitness.Home.data.cloud.models.HomeResponse
import com.t.android_smartfitness.Home.data.cloud.models.ProgressOverView
import com.t.android_smartfitness.Home.data.cloud.models.TodayMeals
import com.t.android_smartfitness.Home.presentation.Client
import com.t.android_smartfitness.Home.presentation.models.GoalChartsPresentation
import com.t.android_smartfitness.Home.presentation.models.HistoryPresentation
import com.t.android_smartfitness.Home.presentation.models.PresentationProgress
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import com.t.android_smartfitness.Session.data.local.models.Trainer
import com.t.android_smartfitness.Session.presentation.presenters.ClientPresenter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HomePresenter : BasePresenter() {

    /**
     * Gateway for both remote requests and key-value storage, used by most methods here.
     */
    val dataService = HomeDataService()
    val session = ClientPresenter()


    /**
     * Formats today as yyyy/MM/dd and parses it back, which resets the time to midnight. It then
     * reformats as "MMM dd" in the default locale and passes the result through ucFirst, so a
     * lowercase month such as "mar 05" becomes "Mar 05".
     */
    fun dateCurrent(): String {
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val date = Date()

        val inputDateStr = dateFormat.format(date)
        val inputDate = dateFormat.parse(inputDateStr)
        val outputDateStr = SimpleDateFormat("MMM dd").format(inputDate)

        return ucFirst(outputDateStr)
    }

    /**
     * The empty check avoids substring(0, 1) on "", which would throw. Only the first character is
     * upper-cased, using the default locale.
     */
    fun ucFirst(str: String): String {
        return if (str.isEmpty()) {
            str
        } else {
            str.substring(0, 1).uppercase(Locale.getDefault()) + str.substring(1)
        }
    }

    /**
     * Relays the service's result or error unchanged to the caller.
     */
    fun startWorkout(programDay: String, callback: CompletionBlock<String>) {
        dataService.startWorkout(programDay, object : CompletionBlock<String> {
            override fun onSuccess(result: String) {
                callback.onSuccess(result)
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }
        })
    }

    /**
     * True only when the stored CHECK value is exactly "true". A missing value or any other text
     * gives false.
     */
    fun dialogCheck(): Boolean {
        return if (dataService.getData(ConstantsKey.CHECK) as String? == "true") {
            true
        } else {
            false
        }
    }

    /**
     * After this call, dialogCheck returns false until something else stores "true" under CHECK.
     */
    fun setDialogCheck() {
        dataService.saveData("false", ConstantsKey.CHECK)
    }

    // Workout day index counted from Tuesday (1) to Sunday (6); Monday is 0
    fun currentDayWorkout(): Int {

        // The comparisons use the fixed DAY_OF_WEEK constants, so the locale's first day of the
        // week does not matter. For example, a Friday yields 4.
        val calendar = Calendar.getInstance()
        return if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            1
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            2
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            3
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            4
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            5
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            6
        } else 0
    }

    /**
     * Overloads the no-argument getDataClient. This one asks the service for an auth token and
     * relays its Boolean result.
     */
    fun getDataClient(callback: CompletionBlock<Boolean>) {
        dataService.authToken(object : CompletionBlock<Boolean> {
            override fun onSuccess(result: Boolean) {
                callback.onSuccess(result)
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }

        })
    }

    /**
     * Returns null when no image value is stored.
     */
    fun profileClient(): String? {
        return dataService.getData(ConstantsKey.IMAGECLIENT) as String?
    }

    /**
     * Takes the first character of each stored name, keeping its case: "alpha" and "beta" give
     * "ab". The result is "" if either name is missing or empty.
     */
    fun initialsClient(): String {
        val firstName = dataService.getData(ConstantsKey.FIRSTNAME_CLIENT) as String?
        val lastName = dataService.getData(ConstantsKey.LASTNAME_CLIENT) as String?
        var initials = ""
        if (firstName != null && lastName != null) {
            if (firstName.isNotEmpty() && lastName.isNotEmpty()) {
                initials = "${firstName.first()}${lastName.first()}"
            }
        }
        return initials
    }

    /**
     * Same rule as initialsClient, read from the trainer name keys.
     */
    fun initialsTrainer(): String {
        val firstName = dataService.getData(ConstantsKey.TRAINERNAME) as String?
        val lastName = dataService.getData(ConstantsKey.TRAINERLASTNAME) as String?
        var initials = ""
        // Returns "" unless both trainer names are stored and non-empty.
        if (firstName != null && lastName != null) {
            if (firstName.isNotEmpty() && lastName.isNotEmpty()) {
                initials = "${firstName.first()}${lastName.first()}"
            }
        }
        return initials
    }

    /**
     * Returns a Client only when all five stored values exist, otherwise null. The last
     * constructor argument is always the literal "image".
     */
    fun getDataClient(): Client? {
        var dataClient: Client? = null
        val trainerId = dataService.getData(ConstantsKey.TRAINERID) as String?
        val clientId = dataService.getData(ConstantsKey.CLIENTID) as String?
        val nameClient = dataService.getData(ConstantsKey.FIRSTNAME_CLIENT) as String?
        val lastNameClient = dataService.getData(ConstantsKey.LASTNAME_CLIENT) as String?
        val token = dataService.getData(ConstantsKey.TOKEN_STREAM_CHAT) as String?
        if (trainerId != null && clientId != null && nameClient != null && lastNameClient != null && token != null) {
            if (token != null) {
                dataClient = Client(
                    clientId,
                    trainerId,
                    token,
                    nameClient,
                    lastNameClient,
                    "image"
                )
            } else {
                dataClient =
                    Client(clientId, trainerId, null, nameClient, lastNameClient, "image")
            }
        }
        return dataClient
    }

    /**
     * Uses the program id itself as the storage key and returns "" when nothing is stored there.
     */
    fun dayCurrent(program_id: String): String {
        return dataService.getData(program_id) as String? ?: ""
    }

    fun isSubscribed(): Boolean {
        return dataService.getBooleanSubscription(ConstantsKey.SUBSCRIPTION)
    }

    /**
     * Divides by 3600 in Float and truncates toward zero to whole hours, e.g. 5400 gives 1.5 and
     * then "1", and 3599 gives "0". A Long is widened to Float first, so very large counts lose
     * precision.
     */
    fun convertSecondsToHours(seconds: Long): String {
        return if (seconds != 0L) {
            "${(seconds / 60f / 60f).toInt()}"
        } else {
            "0"
        }
    }

    /**
     * Passes the caller's callback to the service as is.
     */
    fun startCheckin(scheduledCheckIn_id: String, callback: CompletionBlock<Checkin>) {
        dataService.startCheckin(scheduledCheckIn_id, callback)
    }

    /**
     * Returns "" when no scheduled check-in id is stored.
     */
    fun getCheckin(): String {
        return (dataService.getData(ConstantsKey.scheduled_checkin_id) as String?) ?: ""
    }

    fun saveInt(key: String, value: Int) {
        dataService.saveInt(key, value)
    }

    /**
     * Falls back to 0 when storage returns null for the key.
     */
    fun getInt(key: String): Int {
        return dataService.getInt(key) ?: 0
    }

    fun getBoolean(key: String): Boolean {
        return dataService.getBoolean(key)
    }

    fun saveBoolean(key: String, value: Boolean) {
        dataService.saveBoolean(key, value)
    }

    /**
     * Maps ProgressOverView into PresentationProgress. Null counts become "0", and the duration
     * becomes whole hours via convertSecondsToHours. History is parsed from dated workouts, and
     * weeks is copied. The caller gets onSuccess with the mapped object or the service's error.
     */
    fun getProgress(callback: CompletionBlock<PresentationProgress>) {
        dataService.getProgress(object : CompletionBlock<ProgressOverView> {
            override fun onSuccess(result: ProgressOverView) {
                val progress = PresentationProgress()
                // When metrics is null, the three summary fields keep whatever defaults
                // PresentationProgress has.
                if (result.progressDetails.metrics != null) {
                    progress.workoutCompleted =
                        (result.progressDetails.metrics.workoutsCompleted ?: 0).toString()
                    progress.exercisesCompleted =
                        (result.progressDetails.metrics.exercisesCompleted ?: 0).toString()
                    progress.totalWorkoutDurationSeconds =
                        convertSecondsToHours(result.progressDetails.metrics.totalWorkoutDurationSeconds?.toLong() ?: 0L)
                }
                val historyPresentation: ArrayList<HistoryPresentation> = arrayListOf()
                if (result.progressDetails != null && result.progressDetails.workoutHistory != null) {
                    for (workout in result.progressDetails.workoutHistory) {
                        val date = workout.date
                        // Entries whose date fails to parse are dropped by the empty catch, so
                        // history can be shorter than workoutHistory. Surviving entries keep their
                        // original order.
                        try {
                            // Parsing is lenient and uses the default time zone, so an
                            // out-of-range month rolls into the next year rather than failing.
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                            val convertedDate = dateFormat.parse(date)
                            val history = HistoryPresentation(workout.label, convertedDate!!)
                            historyPresentation.add(history)
                        } catch (e: Exception) {

                        }
                    }
                }
                progress.history = historyPresentation
                if (result.progressDetails != null) {
                    progress.weeks = result.progressDetails.weeks
                }
                callback.onSuccess(progress)
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }

        })
    }

    /**
     * Builds up to three chart entries, always in the order WEIGHT, WAIST, BMI. An entry is added
     * only if dataGoalCharts has data for it and the needed client values exist.
     */
    fun setDataGraphicPresentation(
        dataGoalCharts: GoalCharts,
        progress: ClientResponse,
    ): ArrayList<GoalChartsPresentation> {
        val listPresentation: ArrayList<GoalChartsPresentation> = arrayListOf()
        val weight = progress.client?.progress?.goals?.weight?.value
        val weightInitial = progress.client?.progress?.initial?.weight?.value
        // The weight entry needs both the goal and the initial weight, and is skipped if setData
        // yields a value of 0f.
        if (progress.client != null && weight != null && weightInitial != null) {
            var dataGraphicPresentation: GoalChartsPresentation? = null
            dataGoalCharts.weight?.let {
                dataGraphicPresentation =
                    GoalChartsPresentation().setData(it, weight, weightInitial)
            }
            if (dataGraphicPresentation != null && dataGraphicPresentation?.value != 0f) {
                dataGraphicPresentation?.nameItem = "WEIGHT"
                dataGraphicPresentation?.measured = "lbs"
                listPresentation.add(dataGraphicPresentation!!)
            }
        }
        val waist = progress.client?.progress?.goals?.waist?.value
        if (progress.client != null && waist != null) {
            var dataGraphicPresentation: GoalChartsPresentation? = null
            dataGoalCharts.waist?.let {
                // Waist has no initial value here, so 0.0f is passed as the starting point.
                dataGraphicPresentation = GoalChartsPresentation().setData(it, waist, 0.0f)
            }
            if (dataGraphicPresentation != null && dataGraphicPresentation?.value != 0f) {
                dataGraphicPresentation?.nameItem = "WAIST"
                dataGraphicPresentation?.measured = "in"
                listPresentation.add(dataGraphicPresentation!!)
            }
        }
        // The goal BMI uses the goal weight and initial height. It is 0.0 when either is missing
        // or zero, and that zero-height guard keeps calculateBMIGoal from dividing by zero.
        val valueBmi =
            if (weight != null && progress.client != null && progress.client.progress.initial.height?.value != null && progress.client.progress.initial.height?.value != 0.0f && weight != 0.0f) {
                calculateBMIGoal(weight, progress.client.progress.initial.height?.value!!)
            } else {
                0.0
            }

        // Uses the same guards with the initial weight. It can be 0.0 while valueBmi is not, and
        // is then passed as is to setDataBMI.
        val initialBmi =
            if (weightInitial != null && progress.client != null && progress.client.progress.initial.height?.value != null && weightInitial != 0.0f && progress.client.progress.initial.height?.value != 0.0f) {
                calculateBMIGoal(
                    weightInitial,
                    progress.client.progress.initial.height?.value!!
                )
            } else {
                0.0
            }

        // Unlike weight and waist, the BMI entry is not dropped for a zero chart value. It only
        // needs a non-zero valueBmi and BMI chart data.
        if (progress.client != null && valueBmi != 0.0) {
            var dataGraphicPresentation: GoalChartsPresentation? = null
            dataGoalCharts.bmi?.let {
                dataGraphicPresentation =
                    GoalChartsPresentation().setDataBMI(it, valueBmi, initialBmi)
            }
            if (dataGraphicPresentation != null) {
                dataGraphicPresentation?.nameItem = "BMI"
                dataGraphicPresentation?.measured = "kg/m"
                listPresentation.add(dataGraphicPresentation!!)
            }
        }
        return listPresentation
    }

    /**
     * Only the trainer's first name is filled from storage ("" if absent). Every other field is an
     * empty string.
     */
    fun getDataOfTrainer(): Trainer {
        val firstName = dataService.getData(ConstantsKey.TRAINERNAME) as String? ?: ""
        return Trainer("", "", "", firstName, "", "", "")
    }

    // BMI from weight in pounds and height in inches
    fun calculateBMIGoal(
        weight: Float,
        height: Float,
    ): Double {
        // Computed in Float and then widened. For example, 150 and 65 give 150 / 65 / 65 ≈
        // 0.03550, times 703 ≈ 24.96.
        val ratio = weight / height / height
        return (ratio * 703).toDouble()
    }

    /**
     * Collects non-null image URLs from breakfast, then lunch, then dinner recipes, keeping
     * duplicates. map is used only to iterate, and its result is discarded.
     */
    fun setImages(todayMeals: TodayMeals): java.util.ArrayList<String> {
        val listImages: ArrayList<String> = arrayListOf()
        todayMeals.Breakfast.recipes.map {
            if (it.imageURL != null) {
                listImages.add(it.imageURL!!)
            }
        }
        todayMeals.Lunch.recipes.map {
            if (it.imageURL != null) {
                listImages.add(it.imageURL!!)
            }
        }
        todayMeals.Dinner.recipes.map {
            if (it.imageURL != null) {
                listImages.add(it.imageURL!!)
            }
        }
        return listImages
    }

    /**
     * Stores the current epoch milliseconds under program_id + CURRENT_DATE_TIME. getStatusWorkout
     * must be given that combined key to see it.
     */
    fun setStatusWorkout(program_id: String) {
        val currentDate = Date()
        dataService.saveLong(program_id + ConstantsKey.CURRENT_DATE_TIME, currentDate.time)
    }


    /**
     * True whenever any long is stored under the key. The stored time is not compared with today.
     */
    fun getStatusWorkout(key: String): Boolean {
        return (dataService.getLong(key) != null)
    }

    fun getDataHome(callback: CompletionBlock<HomeResponse>) {
        dataService.getDataHome(callback)
    }

    /**
     * Fetches the client from the server, unlike getDataClient(callback), which requests an auth
     * token.
     */
    fun getDataClientServer(callback: CompletionBlock<ClientResponse>) {
        dataService.getDataClient(callback)
    }

    /**
     * Returns "" for a missing key. A stored value that is not a String would make the cast throw
     * ClassCastException.
     */
    fun getData(key: String): String {
        return dataService.getData(key) as String? ?: ""
    }

    fun removeData(key: String) {
        dataService.removeData(key)
    }

}
