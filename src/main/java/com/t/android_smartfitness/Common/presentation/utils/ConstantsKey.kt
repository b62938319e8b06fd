/*
 * Holds the fixed string names that other code uses as keys, labels and event tags, gathered in
 * one companion object so callers read them as ConstantsKey.NAME without making an instance. The
 * headings group the strings by screen or feature. Several names share one string, as noted below,
 * so they are interchangeable wherever the text is compared.
 */
package com.t.android_smartfitness.Common.presentation.utils

/**
 * The class itself has no state; all the content is in the companion object.
 */
class ConstantsKey {
    companion object {
         /**
          * These are plain val rather than const val, so each one is a read-only property. Java
          * callers reach them through Companion getters, and they cannot be used as annotation
          * arguments. Changing a string changes the name every caller passes, and anything already
          * recorded under the old text will not match the new one.
          */
         val TOKEN = "token"
         val USER = "user"
        /**
         * Has the same text as APP_TAG.
         */
        val KEY = "smartfitness"
        val TRAINERIMAGE = "trainerImage"
        val TRAINERID = "trainer_id"
        val TRAINERNAME = "trainerName"
        val TRAINERLASTNAME = "trainerLastName"
        val TRAINERMESSAGE= "tainerMessage"

        val ISCERTIFIED = "certificationBadges"
        val WELCOMETITLE = "welcometitle"

        val FIRSTNAME = "firstName"
        val LASTNAME = "lastName"
        val DATE= "date"

        val GENDER = "gender"
        val PHONE= "phone"

        val MOTIVATION = "motivation"
        /**
         * Differs from WEIGHT_CURRENT only by letter case, so the two are separate keys, because
         * string comparison is case-sensitive.
         */
        val WEIGHTCURRENT= "weight_current"
        val TRAININGLOCATION = "trainingLocation"

        // user id
        val USER_ID = "user_id"
        val IMAGE= "image"

        val DOB= "dob"
        val STATUS= "status"

        val PROFILE= "profile"
        val PROGRESS= "progress"

        val INITIAL= "initial"
        val CLIENT= "client"
        val CLIENTID= "clientId"

        val PROGRAMWORKOUT_ID= "programWorkout_id"

        //MENUD
        val MENUD_AUTH_TOKEN= "menud_auth_token"

        // APP LEVEL

        val CIRCUITINDEX= "circuitIndex"
        val EXERCISEINDEX= "exerciseIndex"
        val DIRECTIONINDEX= "directionIndex"
        /**
         * Has the same text as KEY, so the two names cannot be told apart by value.
         */
        val APP_TAG= "smartfitness"

        // CHECK CLIENT

        val NAMECLIENT= "first"
        /**
         * Has the same text as LASTNAME, so the two resolve to one entry.
         */
        val LASTCLIENT= "lastName"
        val CHECK= "check"
        val SUBSCRIPTION="subscription"

        val EXERCISE_TIMER_PROGRESS="exercise.timer.progress"
        val TIMER_RESET="TIMER_RESET"

        // stream-chat
        val TOKEN_STREAM_CHAT="stremChat"
        val TIME_SERVER= "time"
        val TIME_SET= "timeSet"

        // client profile

        val IMAGECLIENT = "imageClient"
        val FIRSTNAME_CLIENT = "FIRSTNAME_CLIENT"
        val LASTNAME_CLIENT = "LASTNAME_CLIENT"
        val EMAIL_CLIENT= "EMAIL_CLIENT"
        val TRAINERID_CLIENT = "TRAINERID_CLIENT"
        val JOINED_ON = "joined_on"

        val WEIGHT = "weight"
        val HEIGHT = "height"
        val MEDIA_ASSETS = "mediaAssets"
        val CIRCUITS_REPS = "circuitReps"


        val GOAL_WEIGHT = "goal_weight"
        val CIRCUITS_SET = "circuit_set"
        val INCHES = "INCHES"
        val FEET = "FEET"


        // Navigation
        val CHANGE_PROFILE= "CHANGE_PROFILE"
        val VIEW_GOAL= "viewGoal"
        val URL_AMAZON= "URL_AMAZON"

        // CHECK IN

        val WEIGHT_CHECKIN= "WEIGHT_CHECKIN"
        val CHEST= "CHEST"
        val HIP= "hip"
        val WAIST= "WAIST"
        val BMI= "BMI"

        // current check in

        val WEIGHT_PREVIOUS= "WEIGHT_PREVIOUS"
        val HEIGHT_PREVIOUS= "HEIGHT_PREVIOUS"
        val CHEST_PREVIOUS= "CHEST_PREVIOUS"
        val HIP_PREVIOUS= "HIP_PREVIOUS"
        val WAIST_PREVIOUS= "WAIST_PREVIOUS"
        val BMI_PREVIOUS= "BMI_PREVIOUS"

        val WEIGHT_CURRENT= "WEIGHT_CURRENT"
        val HEIGHT_CURRENT= "HEIGHT_CURRENT"
        val CHEST_CURRENT= "CHEST_CURRENT"
        val HIP_CURRENT= "HIP_CURRENT"
        val WAIST_CURRENT= "WAIST_CURRENT"
        val BMI_CURRENT= "BMI_CURRENT"

        // goals

        val WEIGHT_GOALS= "WEIGHT_GOALS"
        val HEIGHT_GOALS= "HEIGHT_GOALS"
        val CHEST_GOALS= "CHEST_GOALS"
        val HIP_GOALS= "HIP_GOALS"
        val WAIST_GOALS= "WAIST_GOALS"
        val BMI_GOALS= "BMI_GOALS"

        val WEIGHT_CURRENT_GOALS= "WEIGHT_CURRENT_GOALS"
        val HEIGHT_CURRENT_GOALS= "HEIGHT_CURRENT_GOALS"
        val CHEST_CURRENT_GOALS= "CHEST_CURRENT_GOALS"
        val HIP_CURRENT_GOALS= "HIP_CURRENT_GOALS"
        val WAIST_CURRENT_GOALS= "WAIST_CURRENT_GOALS"
        val BMI_CURRENT_GOALS= "BMI_CURRENT_GOALS"

        // Check_in Photos
        val FRONT_IMG= "FRONT_IMG"
        val BACK_IMG= "BACK_IMG"
        val SIDE_IMG= "SIDE_IMG"

        val FRONT= "FRONT"
        val BACK= "BACK"
        val SIDE= "SIDE"

        val SCHEDULEDCHECKIN_ID= "scheduledCheckIn_id"
        val SCHEDULEDATE= "scheduledDate"
        val COMPLETIONDATE= "completionDate"

        val isInitializedFromPreviousCheckIn = "isInitializedFromPreviousCheckIn"
        /**
         * Spelled differently from SCHEDULEDCHECKIN_ID ("scheduledCheckIn_id"), so the two name
         * different entries.
         */
        val scheduled_checkin_id = "scheduled_checkin_id"

        val SET_TIMER = "setTimer"
        val SET_TIMER_RESET = "setTimerReset"


        val ENERGY_FEELING = "eneryFeeling"
        val PROGRESS_GOALS = "progressTowardsGoal"
        val WORKOUT_SATISFACTION = "workoutSatisfaction"

        // WORKOUT
        val MUTEVIDEO = "muteVideo"
        val NOVIDEOAVAILABLE= "noVideoAvaible"

        // Menu Bottom
        val NUTRITION_ITEM = "nutrition"
        /**
         * Has the same text as PROFILE above.
         */
        val PROFILE_ITEM = "profile"
        val CHAT_ITEM = "chat"

        // Screen Profile
        val VIEW_PROFILE = "changeProfile"
        val VIEW_NUTRITION = "changeNutrition"
        val VIEW_PROGRESS = "viewProgress"

        val RELOAD_HOME = "reload"
        val RELOAD_CHAT = "reloadChat"

        val CURRENT_DATE_TIME = "currentDateTime"
        val TIMER_RESET_ACTIVE="timerResetCard_active"

        // Home
        val TIMER_WORKOUTLIST="TimerWorkoutList"
        val TIMER_ACTIVE="TimerActive"
        val TIME_SET_WORKOUTLIST="time.WorkoutList"

        // Check in
        val SKIP_CHECKIN="skipCheckin"


        /**
         * Has the same text as pauseTimer under the event heading.
         */
        val PAUSE_TIMER_BACKGROUND="pauseTimer"

        val GO_TO_MODE_VIDEO="modeVideo"

        val REST_TIMER_DONE="restTimerDone"

        val EXERCISE_DONE="exerciseDone"

        val NOTIFICATION="notification"

        val STOPVIEW="stopview"





        val resetWorkout="timerWorkoutActive"
        val circuitDone="circuitDone"
        /**
         * Repeats REST_TIMER_DONE's text, so either name matches the same tag.
         */
        val restTimerDone="restTimerDone"
        val sendMessage="sendMessage"
        /**
         * Differs from isInitializedFromPreviousCheckIn only by the trailing "UI", so it is a
         * separate key.
         */
        val isInitializedCheckInUI="isInitializedFromPreviousCheckInUI"


        val checkinCancel="cancelCheckin"

        // event
        val registeredEvent="registedEvent"
        /**
         * Has the same text as PAUSE_TIMER_BACKGROUND.
         */
        val pauseTimer="pauseTimer"
        val reloadCarousel="reloadCarousel"
        val changeCircuit="changeCircuit"
        val introAvailable="intro.available"
        val introView="introView"





    }

}
