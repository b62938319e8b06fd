/*
 * Drives a guided workout session and a list view of the same workout, turning the server's
 * workout into presentation models and keeping the user's position in local storage. startWorkout
 * fetches the workout, expands circuits with several laps into one entry per lap, and rebuilds the
 * current circuit, exercise and set from indices saved under CIRCUITINDEX, EXERCISEINDEX and
 * DIRECTIONINDEX plus the program id. didTapNextExerciseOrPreview then steps through sets,
 * exercises and circuits, saving those indices after each move. setListWorkout builds a
 * per-circuit list of single sets, which updateExercise, validateStatusExercise and nextCircuit
 * mark and advance through pWorkoutList and pCircuitWorkoutLists. The navigation methods read
 * workout and pWorkout, so startWorkout must have succeeded first, and the list methods need
 * setListWorkout to have run.
 */
package com.t.android_smartfitness.Workout.presentation.presenter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.APP_TAG
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.CIRCUITINDEX
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.CURRENT_DATE_TIME
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.DIRECTIONINDEX
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.EXERCISEINDEX
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.STOPVIEW
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.TIMER_RESET_ACTIVE
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.TIME_SERVER
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.TIME_SET
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.introView
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey.Companion.resetWorkout
import com.t.android_smartfitness.Home.data.cloud.models.CoverPhoto
import com.t.android_smartfitness.Home.data.cloud.models.UrlImage
import com.t.android_smartfitness.Workout.data.WorkoutDataService
import com.t.android_smartfitness.Workout.data.cloud.models.Circuits
import com.t.android_smartfitness.Workout.data.cloud.models.ExerciseDifficulty
import com.t.android_smartfitness.Workout.data.cloud.models.Exercises
import com.t.android_smartfitness.Workout.data.cloud.models.ProgramResponse
import com.t.android_smartfitness.Workout.data.cloud.models.SetDirections
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import com.t.android_smartfitness.Workout.data.cloud.models.Workout
import com.t.android_smartfitness.Workout.presentation.presenter.models.ExerciseDirectionType
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuit
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuitWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationExercise
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationExerciseTypeE
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationNextExercise
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutChangeType
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.floor

/**
 * Holds mutable session state that persists across calls: the guided-mode fields (workout,
 * pWorkout, programDayLocal) and the list-mode fields (pWorkoutList, pCircuitWorkoutLists,
 * pCircuit) are each replaced wholesale by later calls.
 */
class WorkoutPresenter(dataSource: WorkoutDataSource?) : BasePresenter() {

    /**
     * Every storage and network operation in this class goes through this instance, which is
     * created here rather than passed in.
     */
    val dataService = WorkoutDataService()

    /**
     * Receives circuit and workout completion events from didTapNextExerciseOrPreview and
     * nextCircuit; it stays null when the constructor gets null, and every call on it uses ?., so
     * events are then dropped.
     */
    var listener: WorkoutDataSource? = null
    /**
     * Set by startWorkout; its programDayWorkout is replaced there with the copy whose nullable
     * fields have defaults.
     */
    var startWorkoutResponse: StartWorkoutResponse? = null
    /**
     * The workout that guided-mode navigation indexes into; createPresentationWorkout replaces its
     * circuits with the lap-expanded list, so circuit indices used elsewhere count laps, not
     * original circuits.
     */
    var workout: Workout? = null
    /**
     * The presentation state shown to the user; every navigation step replaces it with the result
     * of its update calls.
     */
    var pWorkout: PresentationWorkout? = null
    /**
     * Storage key given to startWorkout; the value stored under it is the id that prefixes the
     * saved position keys.
     */
    var programDayLocal = ""
    var day = ""
    /**
     * The list-mode circuit currently shown; restTimerDone and timerActive save its circuitIndex
     * as the current circuit.
     */
    var pCircuit: PresentationCircuitWorkoutList? = null
    /**
     * Set items of the shown list-mode circuit, one per set direction; validateStatusExercise and
     * nextCircuit replace it, and updateExercise marks its items in place.
     */
    var pWorkoutList: ArrayList<PresentationWorkoutList> = ArrayList()
    /**
     * One entry per lap-expanded circuit, built by setListWorkout and indexed by nextCircuit.
     */
    var pCircuitWorkoutLists: ArrayList<PresentationCircuitWorkoutList> = ArrayList()
    var index = 0



    init {
        if (dataSource != null) {
            listener = dataSource
        }
    }

    /**
     * Remembers the requested day before handing the request and callback to the data service
     * unchanged.
     */
    fun getDataWorkout(day: String, callback: CommonModule.CompletionBlock<ProgramResponse>) {
        this.day = day
        dataService.getDataWorkout(day, callback)
    }

    fun setStatusWorkout(program_id: String) {
        val date = Date()
        // Stores the current time in milliseconds under program_id + CURRENT_DATE_TIME, which
        // getStatusWorkout can then find.
        dataService.saveLong(program_id + CURRENT_DATE_TIME, date.time)
    }

    /**
     * Reports whether any long value is stored under key, without looking at the value; with key
     * program_id + CURRENT_DATE_TIME it tells whether setStatusWorkout has run for that program.
     */
    fun getStatusWorkout(key: String): Boolean {
        val data = dataService.getLong(key)

        if (data != null) {
            return true
        }
        return false
    }

    fun startWorkout(
        programDay: String,
        callback: CommonModule.CompletionBlock<PresentationWorkout>
    ) {
        programDayLocal = programDay

        // The storage value under programDay is the program id; a missing entry sends an empty id
        // to the server.
        val program_id = (  dataService.getData(programDay) as String?) ?: ""

        dataService.startWorkout(program_id, object : CommonModule.CompletionBlock<StartWorkoutResponse> {
            override fun onSuccess(result: StartWorkoutResponse) {

                // programDayWorkout keeps referring to the response's own workout object, which
                // becomes the workout field and is later changed by createPresentationWorkout.
                val programDayWorkout = result.programDayWorkout
                startWorkoutResponse = result.copy(result.programDayWorkout)

                // copyWorkout gets every nullable field with a default (empty strings, an empty
                // cover image, a blank difficulty, zeros), so startWorkoutResponse holds a version
                // without those nulls, while muscle groups and circuits pass through as they are.
                val workoutCopy = result.programDayWorkout.copyWorkout(
                    programDayWorkout.programWorkout_id ?: "",
                    programDayWorkout.label ?: "",
                    programDayWorkout.description ?: "",
                    programDayWorkout.type ?: "", programDayWorkout.mediaAssets ?: CoverPhoto(UrlImage(""),),
                    programDayWorkout.muscleGroup,
                    programDayWorkout.exerciseDifficulty ?: ExerciseDifficulty("","",),
                    programDayWorkout.timeToComplete ?: 0,
                    programDayWorkout.numberCircuit ?: 0, programDayWorkout.circuits,)

                startWorkoutResponse?.programDayWorkout = workoutCopy

                workout = programDayWorkout
                // Reads the same programDay entry as program_id above; the saved indices are keyed
                // by that id, and each missing index defaults to 0, giving a fresh start at
                // circuit 0, exercise 0, set 0. Example: saved values "2", "1" and "0" resume in
                // lap-expanded circuit 2 at its second exercise, first set.
                val progressData = (dataService.getData(programDay) as String?) ?: ""
                val circuitIndex = (dataService.getData(CIRCUITINDEX + progressData) as String?)?.toInt() ?: 0
                val exerciseIndex = (dataService.getData(EXERCISEINDEX + progressData) as String?)?.toInt() ?: 0
                val directionIndex = (dataService.getData(DIRECTIONINDEX + progressData) as String?)?.toInt() ?: 0

                pWorkout = createPresentationWorkout(progressData, result.programDayWorkout.circuits, circuitIndex, exerciseIndex, directionIndex)
                // Errors reach the caller only through onError; on success pWorkout was just
                // assigned, so the !! cannot fail here.
                callback.onSuccess(pWorkout!!)
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }
        })
    }

    /**
     * Turns seconds into whole minutes with integer division: 300 gives "05 min", 900 gives "15
     * min", 59 gives "00 min", and anything from 3600 up gives an empty string.
     */
    fun timeWorkout(time: Int): String {
        val minutes = time / 60

        if (minutes < 60) {
            return if (minutes < 10) {
                "0${minutes} min"
            } else {
                "${minutes} min"
            }
        }else {
            return ""
        }
    }

    /**
     * Requires workout to be set, as startWorkout does before calling. Each circuit with
     * circuitReps above 1 is followed by circuitReps - 1 copies carrying lap number i and its
     * original position idxC; circuits A (3 reps) and B (1 rep) become A, A lap 1, A lap 2, B with
     * parentIndex 0, 0, 0, 1. The input circuits themselves get their parentIndex set.
     */
    fun createPresentationWorkout(programDayId: String, workoutCircuits: ArrayList<Circuits>, circuitIndex: Int, exerciseIndex: Int, directionIndex: Int): PresentationWorkout {
        var savedCircuits = ArrayList<Circuits>()
        // numberCircuit counts original circuits (2 in the example) and is set before expansion;
        // the expanded count exists only as the size of workout.circuits.
        workout!!.numberCircuit = workoutCircuits.size
        for ((idxC,c) in workoutCircuits.withIndex()){
            if (c.circuitReps > 1){
                c.parentIndex = idxC
                savedCircuits.add(c)
                for (i in 1 until c.circuitReps){
                    savedCircuits.add(
                        c.copyCircuit(
                            c.label,
                            c.description ?: "",
                            c.restInterval ?: "",
                            c.circuitReps,
                            i,
                            idxC,
                            c.trainerFeedback,c.exercises))
                }
            }else{
                c.parentIndex = idxC
                savedCircuits.add(c)
            }

        }
        // From here on workout.circuits is the expanded list that the navigation methods index
        // with pWorkout.circuitIndex.
        workout!!.circuits = savedCircuits
        val pCircuits = createPresentationCircuits(savedCircuits, circuitIndex, exerciseIndex, directionIndex)
        return PresentationWorkout(
            "fake_id",
            programDayId,
            pCircuits,
            circuitIndex,
            workout!!.numberCircuit ?: 0,
            PresentationWorkoutChangeType.directionSet)
    }

    /**
     * Positions each circuit relative to the restored circuit index: earlier circuits show their
     * last exercise at set 0, the restored one shows the saved exercise and set, and later ones
     * start at exercise 0, set 0. Circuits without exercises are skipped, so the result has one
     * entry fewer per empty circuit, while nextCircuit is still the neighbour in the input list
     * even if that one is empty.
     */
    fun createPresentationCircuits(circuits: ArrayList<Circuits>, initialCircuitIndex: Int, initialExerciseIndex: Int, initialDirectionIndex: Int): ArrayList<PresentationCircuit> {
        var presentationCircuits = ArrayList<PresentationCircuit>()

        for (idxC in 0..(circuits.size - 1)) {
            val circuit = circuits[idxC]

            if (circuit.exercises.size == 0) {
                continue
            }

            var nextCircuit: Circuits? = null
            if ((idxC + 1) < circuits.size) {
                nextCircuit = circuits[idxC + 1]
            }

            if (idxC == initialCircuitIndex) {
                presentationCircuits.add(
                    createCircuit(
                        circuit,
                        initialExerciseIndex,
                        initialDirectionIndex, nextCircuit
                    )
                )
            } else if (idxC < initialCircuitIndex) {
                presentationCircuits.add(
                    createCircuit(
                        circuit,
                    circuit.exercises.size - 1,
                        0, nextCircuit
                    )
                )
            } else {
                presentationCircuits.add(
                    createCircuit(
                        circuit,
                        0,
                        0, nextCircuit
                    )
                )
            }
        }

        return presentationCircuits
    }

    /**
     * initialExercise must be a valid index into circuit.exercises and initialDirection a valid
     * set index for that exercise, or the lookups throw. The preview is built for the set after
     * initialDirection, which createNextExercise turns into the next set, the next exercise or the
     * next circuit's first exercise.
     */
    fun createCircuit(circuit: Circuits, initialExercise: Int = 0, initialDirection: Int = 0, next: Circuits?): PresentationCircuit {
        val label = circuit.label
        val totalExercises = getTotalExercises(circuit)
        val currentOverAll = getCurrentOverAll(circuit, initialExercise, initialDirection)
        val preText = circuit.trainerFeedback?.intro?.text ?: ""
        val postText = circuit.trainerFeedback?.outro?.text ?: ""
        val nextCircuitName = next?.label ?: ""
        val nextDirection = initialDirection + 1
        Log.e(APP_TAG, nextDirection.toString())
        val currentExercise = createPresentationExercise(circuit.exercises[initialExercise], initialDirection)
        val nextExercise = createNextExercise(circuit, next, nextDirection, initialExercise)

            // The same initialExercise value fills two constructor positions, and the circuit's
            // lap count, lap number and original index are passed along with the intro and outro
            // texts.
            return PresentationCircuit(
                label,
                totalExercises,
                currentOverAll,
                initialExercise,
                initialExercise,
                nextCircuitName,
                currentExercise,
                nextExercise,
                circuit.circuitReps,
                circuit.currentRepetition,
                circuit.parentIndex,
                preText,
                postText
            )
    }

    /**
     * directionIndex must be below exercise.setDirections.size because every set field is read
     * from that entry; planned reps and weight are each passed twice, and the client-entered reps,
     * weight and time come from the same set.
     */
    fun createPresentationExercise(exercise: Exercises, directionIndex: Int): PresentationExercise {
        return PresentationExercise(
            exercise.label ?: "",
            exercise.mediaAssets.coverVideo.url ?: "",
            exercise.mediaAssets.coverPhoto.url ?: "",
            exercise.mediaAssets.coverVideo.thumbnail ?: "",
            getExerciseType(exercise, directionIndex),
            exercise.setDirections[directionIndex].reps,
            exercise.setDirections[directionIndex].reps,
            exercise.setDirections[directionIndex].weight,
            exercise.setDirections[directionIndex].weight,
            exercise.setDirections[directionIndex].clientReps,
            exercise.setDirections[directionIndex].clientWeight,
            exercise.setDirections[directionIndex].clientTime,
            directionIndex,
            exercise.setDirections.size,
            exercise.setDirections[directionIndex].afterSetRest,
            directions = exercise.setDirections,
            tips = exercise.tips,
            steps = exercise.steps,
        )
    }

    /**
     * Picks the display type from one set. When an exercise has a single set and directionIndex is
     * 1, one past its only set, the values are taken from set 0 instead.
     */
    fun getExerciseType(exercise: Exercises, directionIndex: Int): PresentationExerciseTypeE {
        val reps: Int
        val weights: Int

        val time: Int

        val timeResult: Int
        val repsResult: Int
        val weightsResult: Int

        if (exercise.setDirections.size == 1 && directionIndex == 1) {
            reps = exercise.setDirections[0].reps
            weights = exercise.setDirections[0].weight

            time = exercise.setDirections[0].time

            timeResult = exercise.setDirections[0].clientReps
            repsResult = exercise.setDirections[0].clientReps
            weightsResult = exercise.setDirections[0].clientWeight
        } else {
            reps = exercise.setDirections[directionIndex].reps
            weights = exercise.setDirections[directionIndex].weight

            time = exercise.setDirections[directionIndex].time

            timeResult = exercise.setDirections[directionIndex].clientReps
            repsResult = exercise.setDirections[directionIndex].clientReps
            weightsResult = exercise.setDirections[directionIndex].clientWeight
        }

        // Examples: time 30 with reps 10 gives mixed; time 30 with reps 1 and weight 0 gives
        // timing(30); time 0, weight 0 and reps 12 give basicReps; time 0 with weight 20 gives
        // repsWithWeight. Reps 1 and weight 1 with time 30 still give timing, because each test
        // needs a value above 1.
        if (time > 0) {
            // Time:
            if (reps > 1 || weights > 1) {
                return PresentationExerciseTypeE.mixed(reps, weights, time, timeResult, weightsResult)
            } else {
                // Only with time:
                return PresentationExerciseTypeE.timing(time)
            }
        } else if (weights == 0) {
            // Basic reps
            return PresentationExerciseTypeE.basicReps(reps, repsResult)
        } else {
            // Reps and weights
            return PresentationExerciseTypeE.repsWithWeight(reps, weights, repsResult, weightsResult)
        }

    }

    /**
     * Builds the preview of what follows set directionIndex of the exercise at index
     * completedExercises: another set of the same exercise, else the first set of the next
     * exercise in the circuit, else the first exercise of nextCircuit, else "End of Workout". The
     * result holds the label, the set details and the equipment text.
     */
    fun createNextExercise(circuit: Circuits, nextCircuit: Circuits?, directionIndex: Int, completedExercises: Int): PresentationNextExercise {

        if (completedExercises > (circuit.exercises.size - 1)) {
            // No exercise left at this position in the circuit
            return PresentationNextExercise("", "", "")
        }

        val currentExercise = circuit.exercises[completedExercises]
        var nextExerciseDetails = ""
        var label: String? = ""
        var exercise = ""

        // An exercise with no sets gives "End of Workout" at once, without looking at later
        // exercises or circuits.
        if (currentExercise.setDirections.size > 0) {
            if (directionIndex < currentExercise.setDirections.size) {
                // Next set of the same exercise:
                nextExerciseDetails = directionNextExercise(currentExercise.setDirections[directionIndex])
                label = currentExercise.label

                // Equipment text comes from the weighted item's label if there is one, otherwise
                // from all unweighted labels joined by commas, and is appended after a bullet only
                // when non-empty. Example: 12 reps, 20 lbs and weighted label Bar give "12 REPS •
                // 20 LBS • Bar".
                if (currentExercise.requiredEquipment.weighted !== null) {
                    exercise = (currentExercise.requiredEquipment.weighted?.label).toString()
                    if (exercise.isNotEmpty()) {
                        nextExerciseDetails = "${nextExerciseDetails} \u2022 $exercise"
                    }
                } else if (currentExercise.requiredEquipment.unweighted !== null) {
                    exercise = currentExercise.requiredEquipment.unweighted?.map { it.label }!!.joinToString(",")

                    if (exercise.isNotEmpty()) {
                        nextExerciseDetails = "${nextExerciseDetails} \u2022 $exercise"
                    }
                } else {
                    exercise = ""
                }
            } else {
                if ((completedExercises + 1) < circuit.exercises.size) {
                    // There is still coming exercises:
                    val nextExercise = circuit.exercises[(completedExercises + 1)]
                    if ((completedExercises + 1) < circuit.exercises.size && nextExercise.setDirections.size > 0) {
                        nextExerciseDetails = directionNextExercise(nextExercise.setDirections.first())
                        label = nextExercise.label

                        if (nextExercise.requiredEquipment.weighted !== null) {
                            exercise = (nextExercise.requiredEquipment.weighted?.label).toString()
                            if (exercise.isNotEmpty()) {
                                nextExerciseDetails = "${nextExerciseDetails} \u2022 $exercise"
                            }
                        } else if (nextExercise.requiredEquipment.unweighted !== null) {
                            exercise = nextExercise.requiredEquipment.unweighted?.map { it.label }!!.joinToString(",")

                            if (exercise.isNotEmpty()) {
                                nextExerciseDetails = "${nextExerciseDetails} \u2022 $exercise"
                            }
                        } else {
                            exercise = ""
                        }
                    } else {
                        label = "End of Workout"
                        nextExerciseDetails = ""
                    }
                } else {
                    // We will look on next circuit:
                    val nextExercise = nextCircuit?.exercises?.firstOrNull()
                    // A null nextCircuit, one without exercises, or a first exercise without sets
                    // all end the preview with "End of Workout", and the details keep their empty
                    // value.
                    if (nextExercise != null && nextExercise.setDirections.size > 0) {
                        nextExerciseDetails = directionNextExercise(nextExercise.setDirections.first())
                        label = nextExercise.label

                        if (nextExercise.requiredEquipment.weighted !== null) {
                            exercise = (nextExercise.requiredEquipment.weighted?.label).toString()
                            val copyNextExerciseDetails = nextExerciseDetails
                            nextExerciseDetails = if (exercise.isNotEmpty()) {
                                "${copyNextExerciseDetails} \u2022 $exercise"
                            } else {
                                "${copyNextExerciseDetails}"
                            }
                        } else if (nextExercise.requiredEquipment.unweighted !== null) {
                            exercise = nextExercise.requiredEquipment.unweighted?.map { it.label }!!.joinToString(",")
                            val copyNextExerciseDetails = nextExerciseDetails
                            if (exercise.isNotEmpty()) {
                                nextExerciseDetails = "${copyNextExerciseDetails} \u2022 $exercise"
                            } else {
                                nextExerciseDetails = "${copyNextExerciseDetails}"
                            }
                        } else {
                            exercise = ""
                        }
                    } else {
                        label = "End of Workout"
                    }
                }
            }
        } else {
            label = "End of Workout"
        }

        return PresentationNextExercise(label, nextExerciseDetails, exercise)
    }

    /**
     * Always describes the exercise's first set, whatever its current directionIndex; an empty
     * directions list makes first() throw.
     */
    fun detailsExerciseCurrent(exercise: PresentationExercise): String {
        return directionNextExercise(exercise.directions.first())
    }


    /**
     * Formats one set for display. With time: reps above 1 and weight above 1 give "10 REPS •
     * 00:30 • 25 LBS", reps above 1 with weight 0 give "10 REPS • 00:30", and anything else shows
     * only "00:30". Without time: weight 0 gives "10 REPS", otherwise "10 REPS • 25 LBS".
     */
    fun directionNextExercise(direction : SetDirections): String {
        var directionsDetails = ""

        if (direction.time > 0) {
            // Time:
            if (direction.reps > 1 && direction.weight > 1) {
                directionsDetails = "${direction.reps} REPS \u2022 ${convertTime(direction.time)} \u2022 ${direction.weight} LBS"
            } else {
                if (direction.reps > 1 && direction.weight == 0) {
                    directionsDetails = "${direction.reps} REPS \u2022 ${convertTime(direction.time)}"
                } else {
                    //Only with time:
                    directionsDetails = "${convertTime(direction.time)}"
                }
            }
        } else if (direction.weight == 0) {
            // Basic reps
            directionsDetails = "${direction.reps} REPS"
        } else {
            // Reps and weight
            directionsDetails = "${direction.reps} REPS \u2022 ${direction.weight} LBS"
        }

        return directionsDetails
    }

    /**
     * Counts the sets already passed in the circuit: all sets of the exercises before
     * initialExercise plus the current set index. Example: exercises with 3, 2 and 4 sets,
     * initialExercise 2 and initialDirection 1 give 3 + 2 + 1 = 6.
     */
    fun getCurrentOverAll(circuit: Circuits, initialExercise: Int, initialDirection: Int): Int {
        if (initialExercise == 0) {
            return initialDirection
        }

        var total = 0
        for (i in 0..(initialExercise - 1)) {
            total += circuit.exercises[i].setDirections.size
        }

        return total + initialDirection
    }

    /**
     * Counts sets, not exercises: the same circuit with 3, 2 and 4 sets gives 9.
     */
    fun getTotalExercises(circuit: Circuits): Int {
        var total = 0
        for (exercise in circuit.exercises) {
            total += exercise.setDirections.size
        }

        return total
    }


    /**
     * Moves one step forward when positionExercise is true and back when false, trying in order a
     * new set of the current exercise, a new exercise in the circuit, then a new circuit. The
     * first two cases save the position, report the jump to the data service and return the new
     * pWorkout through callback; the circuit cases report through listener instead and never call
     * callback. Nothing happens when pWorkout is null or when stepping back from the very first
     * set.
     */
    fun didTapNextExerciseOrPreview(positionExercise: Boolean, id: String, callback: CommonModule.CompletionBlock<PresentationWorkout>) {
        // Saved indices are keyed by the id stored under programDayLocal, which startWorkout sets;
        // the same id was used when they were restored.
        val progressData = (dataService.getData(programDayLocal) as String?) ?: ""

        pWorkout?.let {
            //current position circuit
            val currentExercise = this.pWorkout!!.currentCircuit?.currentExercise
            val currentDirectionIndex = this.pWorkout?.currentCircuit!!.currentExercise.directionIndex
            // Forward needs a set after the current one, backward a set before it; with 3 sets,
            // index 2 cannot go forward and index 0 cannot go back.
            val hasNewDirection = if (positionExercise) currentDirectionIndex < (currentExercise!!.totalDirections - 1) else currentDirectionIndex > 0

            if (hasNewDirection) {
                val type = if (positionExercise) 1 else -1
                val circuitIndex = this.pWorkout!!.circuitIndex
                val newDirectionIndex = currentDirectionIndex + type

                // Only the set index is saved, because circuit and exercise stay the same. The
                // value comes before the key, as in every saveData call on the data service in
                // this class.
                dataService.saveData(newDirectionIndex.toString(), DIRECTIONINDEX + progressData)

                // update index direction on next exercise
                val newCurrentExercise = updateExercise(
                    currentExercise!!, newDirectionIndex, workout, pWorkout!!
                )

                val currentExerciseIndexInCircuit = this.pWorkout!!.currentCircuit!!.exerciseIndex

                val nextCircuitIndex = circuitIndex + 1
                // The next circuit is null for the last lap-expanded circuit, so the preview can
                // end the workout.
                val nextCircuitN = if (nextCircuitIndex < this.workout?.circuits?.size!!) this.workout!!.circuits[nextCircuitIndex] else null

                // The preview looks one set past the new index, matching how createCircuit builds
                // it.
                val newNextExercise = createNextExercise(this.workout!!.circuits[this.pWorkout!!.circuitIndex], nextCircuitN, newDirectionIndex + 1, currentExerciseIndexInCircuit)
                this.pWorkout = this.pWorkout!!.updateCircuit(circuitIndex, null, newNextExercise, null, null)
                val newPresentationWorkout = this.pWorkout!!.updateExercise(this.pWorkout!!.circuitIndex, newCurrentExercise, type)
                this.pWorkout = newPresentationWorkout
                this.pWorkout!!.changeType = PresentationWorkoutChangeType.directionSet

                if (positionExercise) {
                    dataService.didJumpToNewExercise(pWorkout!!, ExerciseDirectionType.forward, id)
                } else {
                    dataService.didJumpToNewExercise(pWorkout!!, ExerciseDirectionType.backward, id)
                }
                callback.onSuccess(pWorkout!!)
            } else {
                // Once sets run out in the chosen direction, the move goes to the neighbouring
                // exercise if the circuit has one on that side.
                val currentExerciseIndexInCircuit = pWorkout!!.currentCircuit!!.exerciseIndex
                val hasNewExercise =
                    if (positionExercise) currentExerciseIndexInCircuit < (workout!!.circuits[pWorkout!!.circuitIndex].exercises.size - 1) else currentExerciseIndexInCircuit > 0

                if (hasNewExercise) {
                    val type = if (positionExercise) 1 else -1
                    val circuitIndex = pWorkout!!.circuitIndex
                    val newExerciseIndex = currentExerciseIndexInCircuit + type

                    // The stored set index is 0 in both directions, while the presentation opens a
                    // backward move on the new exercise's last set.
                    dataService.saveData(0.toString(), DIRECTIONINDEX + progressData)
                    dataService.saveData(newExerciseIndex.toString(), EXERCISEINDEX + progressData)

                    val dataHasChanged =
                        workout!!.circuits[circuitIndex].exercises[newExerciseIndex]
                    val newCurrentExercise = createPresentationExercise(
                        dataHasChanged,
                        if (positionExercise) 0 else dataHasChanged.setDirections.size - 1
                    )

                    val nextCircuitIndex = circuitIndex + 1
                    val nextCircuitN = if (nextCircuitIndex < workout!!.circuits.size) workout!!.circuits[nextCircuitIndex] else null

                    // The preview is computed for set 1 of the new exercise, the set after a
                    // forward move's set 0.
                    val newNextExercise =
                        createNextExercise(
                            workout!!.circuits[pWorkout!!.circuitIndex],
                            nextCircuitN,
                            1,
                            newExerciseIndex
                        )
                    this.pWorkout = pWorkout!!.updateCircuit(
                        circuitIndex,
                        newCurrentExercise,
                        newNextExercise,
                        newExerciseIndex,
                        type
                    )
                    this.pWorkout!!.changeType = PresentationWorkoutChangeType.exercise

                    if (positionExercise) {
                        dataService.didJumpToNewExercise(pWorkout!!, ExerciseDirectionType.forward, id)
                    } else {
                        dataService.didJumpToNewExercise(pWorkout!!, ExerciseDirectionType.backward, id)
                    }
                    callback.onSuccess(pWorkout!!)
                } else {
                    // Past the circuit's edge, the move crosses to the next or previous
                    // lap-expanded circuit if one exists.
                    val circuitIndex = pWorkout!!.circuitIndex
                    val hasNextCircuit = circuitIndex < (workout!!.circuits.size - 1)
                    val hasNewCircuit =
                        if (positionExercise) hasNextCircuit else circuitIndex > 0

                    if (hasNewCircuit) {
                        val type = if (positionExercise) 1 else -1
                        val current = pWorkout!!.currentCircuit!!
                        val doneExercise =
                            this.pWorkout!!.circuits[circuitIndex].currentExercise

                        // The current circuit's shown exercise is recorded as done; its completed
                        // count is raised by one below when moving forward.
                        pWorkout!!.circuits[circuitIndex].addDoneExercise(doneExercise)

                        dataService.saveData(0.toString(), DIRECTIONINDEX + progressData)
                        dataService.saveData(0.toString(), EXERCISEINDEX + progressData)
                        // Exercise and set reset to 0 and the circuit index moves by type, so a
                        // later startWorkout resumes at the start of the new circuit.
                        dataService.saveData((circuitIndex + type).toString(), CIRCUITINDEX + progressData)

                        // Only a forward move passes the step type as the last argument; a
                        // backward move passes null there.
                        this.pWorkout = pWorkout!!.updateCircuit(circuitIndex, null, null, null, if (positionExercise) type else null)
                        this.pWorkout = this.pWorkout!!.incrementCircuit(type)
                        this.pWorkout!!.changeType = PresentationWorkoutChangeType.circuit
                        val newPreviousIndex = current.totalExercises
                        val newNextIndex = current.completedOverall - 1
                        // The listener hears of every circuit change, forward or back, before the
                        // forward-only jump report.
                        listener?.onCircuitFinished(pWorkout!!, positionExercise)
                        if (positionExercise) {
                            dataService.didJumpToNewExercise(pWorkout!!, ExerciseDirectionType.forward, id)
                        }

                        // Lap copies are created with their circuit's label, so moving between
                        // laps of one circuit sends no completionCircuit; only forward moves into
                        // a differently named circuit do. The JSON carries the finished circuit's
                        // name, the next name, a fixed "00:00" time, the outro text, the finished
                        // index and its completedOverall count.
                        if (current.circuitName != current.nextCircuitName && positionExercise) {
                            val data = JsonObject()
                            data.addProperty("circuitName", current.circuitName)
                            data.addProperty("nextCircuitName", current.nextCircuitName)
                            data.addProperty("nextCircuitTime", "00:00")
                            data.addProperty("outro", current.outro)
                            data.addProperty("circuitBefore", circuitIndex)
                            data.addProperty("exerciseBefore", current.completedOverall)
                            listener?.completionCircuit(this.workout!!.circuits[circuitIndex], data)
                        }
                    } else {
                        // At the last circuit a forward move records the shown exercise as done
                        // and ends the workout through listener.completionWorkout; a backward move
                        // from the first circuit does nothing.
                        if (positionExercise) {
                            val doneExercise =   this.pWorkout!!.circuits[circuitIndex].currentExercise
                            this.pWorkout = pWorkout!!.updateCircuit(circuitIndex, null, null, null, 1)
                            pWorkout!!.circuits[circuitIndex].addDoneExercise(doneExercise)
                            listener?.completionWorkout(pWorkout!!)
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds exercise for set dirIndex from the source exercise at pProgram's current circuit
     * and exercise; name, media, extra time, set count and texts come from the given exercise.
     * Client reps and weight are reset to 0, and a single-set exercise with dirIndex 1 reads set
     * 0, as in getExerciseType. A null program leads to the NullPointerException below.
     */
    fun updateExercise(exercise: PresentationExercise, dirIndex: Int, program: Workout?, pProgram: PresentationWorkout): PresentationExercise {
        var sourceExercise: Exercises? = null

        if (program?.circuits != null) {
            sourceExercise = program.circuits[pProgram.circuitIndex].exercises[pProgram.currentCircuit!!.exerciseIndex]
        }

        if (sourceExercise != null) {
            val exerciseType = getExerciseType(sourceExercise, dirIndex)
            val exePostTime: Int
            val metric: Int
            val numReps: Int

            if (sourceExercise.setDirections.size == 1 && dirIndex == 1) {
                exePostTime = sourceExercise.setDirections[0].afterSetRest
                metric =  sourceExercise.setDirections[0].weight
                numReps =  sourceExercise.setDirections[0].reps
            } else {
                exePostTime = sourceExercise.setDirections[dirIndex].afterSetRest
                metric =  sourceExercise.setDirections[dirIndex].weight
                numReps =  sourceExercise.setDirections[dirIndex].reps
            }

            return PresentationExercise(
                exercise.name,
                exercise.videoUrl,
                exercise.coverImageUrl,
                exercise.thumbnailImageUrl,
                exerciseType,
                numReps,
                numReps,
                metric,
                metric,
                0,
                0,
                exercise.extraTime,
                dirIndex,
                exercise.totalDirections,
                exePostTime,
                directions = exercise.directions,
                tips = exercise.tips,
                steps = exercise.steps
            )
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Applies the weight to the current circuit's current exercise and hands the result to
     * callback; this method itself stores nothing in pWorkout. Nothing is called when pWorkout is
     * null.
     */
    fun changeWeight(weight: Int, callback: CommonModule.CompletionBlock<PresentationExercise>) {
        pWorkout?.let {
            val currentCircuitIndex = pWorkout!!.circuitIndex
            callback.onSuccess(pWorkout!!.circuits[currentCircuitIndex].currentExercise.updateWeight(weight))
        }
    }

    /**
     * Works like changeWeight but passes reps to updateReps.
     */
    fun changeReps(reps: Int, callback: CommonModule.CompletionBlock<PresentationExercise>) {
        pWorkout?.let {
            val currentCircuitIndex = pWorkout!!.circuitIndex
            callback.onSuccess(pWorkout!!.circuits[currentCircuitIndex].currentExercise.updateReps(reps))
        }
    }

    fun sendFinalFeedbackToServer(textFeedback: String, pWorkout: HashMap<String, Any>, callback: CommonModule.SimpleCallback) {
        dataService.sendFinalFeedbackToServer(textFeedback, pWorkout, callback)
    }

    /**
     * Formats seconds as mm:ss. time % (minutes * 60) equals the leftover seconds for any positive
     * minutes, since time is below twice minutes * 60: 125 gives "02:05", 90 gives "01:30" and 45
     * gives "00:45".
     */
    fun convertTime(time: Int): String {
        if (time == 0) {
            return "00:00"
        }

        val minutes = floor(time * 1.0 / 60.0).toInt()
        val seconds = if (minutes > 0) time % (minutes * 60) else time

        return String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds)
    }

    /**
     * Takes milliseconds: 65000 gives "01:05", 9000 gives "00:09" and 42000 gives "00:42"; under a
     * minute both branches produce the same two-digit seconds.
     */
    fun convertTimeCont(time: Int): String {
        val timeInSeconds = (time / (1000)).toInt()
        val minutes = (timeInSeconds / 60).toInt()
        val seconds = (timeInSeconds % 60)
        val timerR: String

        if (minutes > 0) {
            timerR = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds)
        } else {
            if (seconds < 10 ) {
                timerR = String.format(Locale.getDefault(),"00:%02d",  seconds)
            }else {
                timerR = String.format(Locale.getDefault(),"00:%d",  seconds)
            }
        }
        return timerR

    }

    /**
     * Also takes milliseconds but leaves minutes unpadded: %2d pads with a space, so 65000 gives "
     * 1:05" and 600000 gives "10:00"; under a minute 9000 gives "0:09" and 42000 gives "0:42".
     */
    fun convertTimeWorkoutList(time: Int): String {
        val timeInSeconds = (time / (1000)).toInt()
        val minutes = (timeInSeconds / 60).toInt()
        val seconds = (timeInSeconds % 60)
        val timerR: String

        if (minutes > 0) {
            timerR = String.format(Locale.getDefault(),"%2d:%02d", minutes, seconds)
        } else {
            if (seconds < 10 ) {
                timerR = String.format(Locale.getDefault(),"0:%02d",  seconds)
            }else {
                timerR = String.format(Locale.getDefault(),"0:%d",  seconds)
            }
        }
        return timerR
    }

    /**
     * Stores only the seconds within the current minute: 125000 ms is 125 s, so 5 is saved under
     * TIME_SERVER.
     */
    fun saveTimeSendServer(time: Long){
        val timeInSeconds = time / 1000
        val seconds = timeInSeconds % 60
        dataService.saveLong(TIME_SERVER,seconds)
    }

    fun saveTimerProgress(key : String, timer: Long){
        dataService.saveLong(key,timer)
    }

    /**
     * A missing value reads as 0.
     */
    fun getTimeProgress(key : String) : Long {
        val data = dataService.getLong(key)
        return data ?: 0
    }

    fun saveTimeSet(time: Int){
        dataService.saveLong( TIME_SET,time.toLong())
    }

    fun saveDataTimerUI(key : String, value: Boolean) {
        dataService.saveBoolean(key,value)
    }

    fun getDataTimeUI(key : String) : Boolean {
        return dataService.getBoolean(key)
    }

    fun removeData(key : String){
        dataService.removeData(key)
    }

    /**
     * Clears the saved circuit, exercise and set indices for this id, the shared introView key,
     * and a duration key built from program_id, the value stored under program_id and
     * "saveDurationWorkout"; that stored value is read here but not removed.
     */
    fun removeDataWorkout( program_id: String) {
        removeData(CIRCUITINDEX + program_id)
        removeData(DIRECTIONINDEX + program_id)
        removeData(EXERCISEINDEX + program_id)
        removeData(introView)
        val circuit_id = (dataService.getData(program_id) as String?) ?: ""
        removeData(program_id + circuit_id + "saveDurationWorkout")
    }

    /**
     * Parses a JSON object into a raw HashMap with Gson; since no element types are given, nested
     * objects become maps and numbers become Double. Malformed JSON makes Gson throw.
     */
    fun setPworkoutCompleted(pWorkoutData: String):HashMap<String, Any>  {
        val map : HashMap<String, Any> = HashMap()
        val gson = Gson()
        return gson.fromJson( pWorkoutData, map.javaClass)
    }

    fun saveFeedback(key: String, value: Int) {
        dataService.saveInt(key, value)
    }

    fun saveBoolean(key: String, value: Boolean) {
        dataService.saveBoolean(key, value)
    }

    fun getBoolean(key: String): Boolean {
        return dataService.getBoolean(key)
    }

    /**
     * Builds list mode from the given response: circuits are lap-expanded as in
     * createPresentationWorkout, and each expanded circuit becomes one
     * PresentationCircuitWorkoutList of set items. The storage value under program_id is the id
     * stored on every entry, and circuitIndex selects an entry of the expanded list, so it must be
     * in range. The local pWorkoutList and workout shadow the properties, which this method leaves
     * unchanged.
     */
    fun setListWorkout(program_id: String, circuitIndex: Int, workout: StartWorkoutResponse, callback: CommonModule.CompletionBlock<PresentationCircuitWorkoutList>) {
        val programDay = (  dataService.getData(program_id) as String?) ?: ""
        var pWorkoutList: ArrayList<PresentationWorkoutList> =  ArrayList()
        val expandedWorkoutList = ArrayList<PresentationCircuitWorkoutList>()
        var expandedCircuits = ArrayList<Circuits>()
        val workout = workout.programDayWorkout
        workout.circuits.forEachIndexed { idxC, c ->
            if (c.circuitReps > 1){
                c.parentIndex = idxC
                expandedCircuits.add(c)
                for (i in 1 until c.circuitReps){
                    expandedCircuits.add(c.copyCircuit(
                        c.label,
                         c.description ?: "",
                         c.restInterval ?: "",
                         c.circuitReps,
                        i,
                        idxC,
                        c.trainerFeedback,c.exercises))
                }
            }else{
                c.parentIndex = idxC
                expandedCircuits.add(c)
            }
        }

        // The total counts sets across all laps; circuit A with 4 sets and 2 laps plus B with 3
        // sets gives 11, stored under "totalWorkoutList" plus the id.
        var totalExercise = 0
        expandedCircuits.forEach {c ->
            val nrExercises = getTotalExercises(c)
            totalExercise += nrExercises
        }
        dataService.saveInt("totalWorkoutList" + programDay, totalExercise)

        expandedCircuits.forEachIndexed { index , circuit ->
            val pCircuitWorkoutList = PresentationCircuitWorkoutList()
            pCircuitWorkoutList.program_id = programDay
            pCircuitWorkoutList.nameCircuit = circuit.label
            pCircuitWorkoutList.circuitIndex = index
            pCircuitWorkoutList.circuitReps = circuit.circuitReps
            pCircuitWorkoutList.currentRepetition = circuit.currentRepetition
            // numberOfCircuits is the original circuit count, while circuitIndex is the expanded
            // position.
            pCircuitWorkoutList.numberOfCircuits = workout.circuits.size

            circuit.exercises.forEachIndexed { idxE, exercise ->
                exercise.setDirections.forEachIndexed { idxD, direction ->
                    val pworkoutList = PresentationWorkoutList()
                    pworkoutList.program_id = programDay
                    pworkoutList.nameExercise = exercise.label
                    pworkoutList.setDirection = direction
                    // Items carry the original circuit index and, in circuitReps, the lap number,
                    // not the expanded index.
                    pworkoutList.circuitIndex = circuit.parentIndex
                    pworkoutList.directionIndex = idxD
                    pworkoutList.exerciseIndex = idxE
                    pworkoutList.circuitReps = circuit.currentRepetition
                    // All sets of one exercise get this same setDirections list, so a change made
                    // through one item's directions is seen by the others.
                    pworkoutList.directions = exercise.setDirections

                    if (exercise.mediaAssets != null) {
                        if (exercise.mediaAssets.coverPhoto.url != null) {
                            pworkoutList.imageExercise = exercise.mediaAssets.coverPhoto.url
                        }
                        if (exercise.mediaAssets.coverVideo.url != null) {
                            pworkoutList.videoExercise = exercise.mediaAssets.coverVideo.url
                        }
                    }

                    // A rest after the set turns on its rest card; the following item learns of it
                    // through configUIRestTimer.
                    if (direction.afterSetRest > 0){
                        pworkoutList.restTime = direction.afterSetRest
                        pworkoutList.cardRestTime = true
                    }
                    pWorkoutList.add(pworkoutList)
                }
            }

            pCircuitWorkoutList.exercises = pWorkoutList
            // A fresh list per circuit keeps each entry's items separate, while every entry's
            // circuits points to the one expanded list.
            pWorkoutList = ArrayList()
            pCircuitWorkoutList.circuits = expandedCircuits
            expandedWorkoutList.add(pCircuitWorkoutList)
        }
        pCircuitWorkoutLists = exercisesToCompleteInCircuit(expandedWorkoutList)
        val circuit = pCircuitWorkoutLists[circuitIndex]
        val configuredExercises = configUIRestTimer(circuit.exercises)

        // The chosen circuit is labelled "Complete" when it is the last expanded entry, otherwise
        // "Next", and becomes pCircuit before the callback fires.
        if (circuitIndex + 1 == pCircuitWorkoutLists.size) {
            circuit.statusCircuit = "Complete"
        }else{
            circuit.statusCircuit = "Next"
        }
        circuit.exercises = configuredExercises
        pCircuit = circuit
        callback.onSuccess(circuit)
    }

    /**
     * Shifts each item's rest-card flag one place down: an item's previousExerciseTimer is the
     * cardRestTime of the item before it, and the first gets false. Flags true, false, true give
     * previous flags false, true, false. Items are changed in place and returned in the same
     * order.
     */
    fun configUIRestTimer(pWorkoutList: ArrayList<PresentationWorkoutList>): ArrayList<PresentationWorkoutList> {
        var cardRestTimer = false
        var configuredList : ArrayList<PresentationWorkoutList> = ArrayList()
        pWorkoutList.forEachIndexed { index, item ->
             item.previousExerciseTimer = cardRestTimer
             cardRestTimer = pWorkoutList[index].cardRestTime
             configuredList.add(item)
        }
        return configuredList
    }

    /**
     * Sets each circuit's completedExercises to the number of set items in all circuits before it;
     * the first keeps its own value. Item counts 4, 6 and 3 give 4 for the second and 10 for the
     * third. The same objects come back in the same order.
     */
    fun exercisesToCompleteInCircuit(pCircuitWorkoutList: ArrayList<PresentationCircuitWorkoutList>): ArrayList<PresentationCircuitWorkoutList> {
        var countedCircuits : ArrayList<PresentationCircuitWorkoutList> = ArrayList()
        var index = 0
        var itemsBefore = 0

        pCircuitWorkoutList.forEach { data ->
                index += 1
                if ( index < pCircuitWorkoutList.size) {
                    val circuit = pCircuitWorkoutList[index]
                    itemsBefore += data.exercises.size
                    circuit.completedExercises = itemsBefore
                    countedCircuits.add(data)
                }else{
                    countedCircuits.add(data)
                }
        }
        return countedCircuits
    }

    /**
     * Marks list items done relative to the position exerciseIndex, directionIndex. Each position
     * becomes a number by writing the exercise index and then the set index as digits, so exercise
     * 1, set 2 gives 12. Every item below that number gets both its set and rest marked done, and
     * any item with a non-zero saved timer under "timerWorkoutList" plus its digits gets its set
     * marked done. The result, linked by nextExercise, replaces pWorkoutList.
     */
    fun validateStatusExercise( directionIndex: Int, exerciseIndex: Int, arrayList: ArrayList<PresentationWorkoutList>): ArrayList<PresentationWorkoutList> {
        var completeList: ArrayList<PresentationWorkoutList> = ArrayList()
        val exerciseCompleted = "" + exerciseIndex + directionIndex
        arrayList.forEach { data ->
            val exerciseIn = "" + data.exerciseIndex + data.directionIndex
            val timerDB = getTimeProgress("timerWorkoutList" + exerciseIn)
            if (timerDB != 0L) {
                data.statusSet = true
            }
            if (exerciseIn.toInt() < exerciseCompleted.toInt()){
                data.statusSet = true
                data.statusRestTimer = true
                completeList.add(data)
            }else{
                completeList.add(data)
            }
        }
         pWorkoutList = nextExercise(completeList)
        return pWorkoutList
    }

    /**
     * Links each item to the one after it by writing that item's exercise index followed by its
     * set index into nextExerciseId, so exercise 1, set 0 gives "10"; the last item gets an empty
     * id.
     */
    fun nextExercise(array: ArrayList<PresentationWorkoutList>): ArrayList<PresentationWorkoutList> {
        var validate: ArrayList<PresentationWorkoutList> = ArrayList()
        var index = 0
        array.forEach { data ->
            index += 1
            if ( index < array.size){
                val exerciseN = array[index]
                data.nextExerciseId = ""+exerciseN.exerciseIndex + exerciseN.directionIndex
                validate.add(data)
            }else{
                data.nextExerciseId = ""
                validate.add(data)
            }
        }
        return validate
    }

    fun didJumpToNewExerciseList(presentationWorkoutList: PresentationWorkoutList, callback: CommonModule.SimpleCallback) {
        dataService.didJumpToNewExerciseList(presentationWorkoutList, callback)
    }

    /**
     * Marks the pWorkoutList item at the given exercise and set. exerciseSet marks the set done
     * and, if the following item is already done, also marks this item's rest done and clears its
     * timer keys; restTimer marks only the rest; any other type marks both. Items are changed in
     * place and returned in a new list, and pWorkoutList itself is not reassigned.
     */
    fun updateExercise(directionIndex: Int, exerciseIndex: Int, type: ExerciseOrRestTimer): ArrayList<PresentationWorkoutList>  {
        var validate: ArrayList<PresentationWorkoutList> = ArrayList()
        var indexL = 0
        var index = -1

        pWorkoutList.forEach { data ->
            index +=1
            if (data.directionIndex == directionIndex && data.exerciseIndex == exerciseIndex){
                when(type) {
                    ExerciseOrRestTimer.exerciseSet -> {
                        data.statusSet = true

                        // indexL remembers this item's position when a rest card came before it; 0
                        // also means none, which holds since the first item has nothing before it.
                        if (data.previousExerciseTimer){
                            indexL = index
                        }

                        val indexC = index + 1
                        if (indexC < pWorkoutList.size) {
                            val followingItem = pWorkoutList[indexC]

                            if (followingItem.statusSet) {
                                data.statusRestTimer = true
                                removeData("timeWorkoutListActive")
                                removeData("timerWorkoutList${data.exerciseIndex}${data.directionIndex}")
                            }
                        }

                        validate.add(data)
                    }
                    ExerciseOrRestTimer.restTimer -> {
                        data.statusRestTimer = true
                        validate.add(data)
                    }
                    else -> {
                        data.statusSet = true
                        data.statusRestTimer = true
                        validate.add(data)
                    }
                }
            }else{
                validate.add(data)
            }
        }
        var position = 0

        // Second pass: the item just before indexL owns the rest that preceded the completed set,
        // so if its own set is done its rest is marked done and its timers cleared. Completing
        // position 3 whose previous item rests, with position 2 already done, marks position 2's
        // rest done.
        validate.forEach { data ->
            if (indexL != 0) {
                if ( position == indexL - 1) {
                    if (data.statusSet) {
                        data.statusRestTimer = true
                        removeData("timeWorkoutListActive")
                        removeData("timerWorkoutList${data.exerciseIndex}${data.directionIndex}")
                    }
                }
            }
            position += 1
        }

        return validate
    }

    /**
     * Writes the new client reps or weight into the matching item's directions at its set index.
     * Because that list is shared by all sets of the exercise, the other items see the value too.
     * Any RepsOrWeight value other than reps sets the weight.
     */
    fun updateRepsOrWeightExercise(item: PresentationWorkoutList, value: Int, typeChange: RepsOrWeight): ArrayList<PresentationWorkoutList> {
        var validate: ArrayList<PresentationWorkoutList> = ArrayList()
        pWorkoutList.forEach { data ->
            if (data.directionIndex == item.directionIndex && data.exerciseIndex == item.exerciseIndex){
               when(typeChange){
                    RepsOrWeight.reps -> data.directions[item.directionIndex].clientReps = value
                    else -> data.directions[item.directionIndex].clientWeight = value
                }
                validate.add(data)
            }else{
                validate.add(data)
            }
        }
        pWorkoutList = validate
        return pWorkoutList
    }

    /**
     * Saves the position reached after a finished rest, keyed by the item's id. Only a matching
     * item with a non-empty next id saves anything, so finishing the last item's rest stores
     * nothing.
     */
    fun restTimerDone(directionIndex: Int, exerciseIndex: Int) {
        pWorkoutList.forEach { data ->
            if (data.directionIndex == directionIndex && data.exerciseIndex == exerciseIndex && data.nextExerciseId.isNotEmpty()) {
                // nextExerciseId holds the next exercise index followed by its direction index
                val nextExerciseIndex = data.nextExerciseId[0]
                val nextDirectionIndex = data.nextExerciseId[1]
                // Each index is one character of nextExerciseId, so "12" saves exercise 1 and
                // direction 2. The circuit saved is the shown one, in the laps-expanded list.
                dataService.saveData(nextExerciseIndex.toString(), EXERCISEINDEX + data.program_id)
                pCircuit?.let { dataService.saveData(it.circuitIndex.toString(), CIRCUITINDEX + data.program_id) }
                dataService.saveData(nextDirectionIndex.toString(), DIRECTIONINDEX + data.program_id)
            }
        }
    }

    /**
     * Dispatches on the runtime type of value: Int, String, Boolean and Long go to the matching
     * store, and null or any other type is dropped without notice. Strings go through saveData,
     * which takes the value before the key.
     */
    fun <T>  saveData(key: String, value: T?) {
        if (value is Int) dataService.saveInt(key,value)
        else if (value is String) dataService.saveData(value,key)
        else if (value is Boolean) dataService.saveBoolean(key,value)
        else if (value is Long) dataService.saveLong(key,value)
    }

    fun  saveInt( key: String, value: Int){
        dataService.saveInt(key,value)
    }

    fun  saveLong( key: String, value: Long){
        dataService.saveLong(key,value)
    }

    /**
     * A missing int reads as 0.
     */
    fun getInt(key: String): Int {
         return dataService.getInt(key) ?: 0
    }

    /**
     * Advances list mode to the circuit after the one saved under CIRCUITINDEX, which need not be
     * circuitIndex + 1; circuitIndex only supplies the id and the items whose timers are cleared.
     * With 5 entries and saved index 2, entry 3 becomes pCircuit, labelled "Next", and exercise 0,
     * set 0 and circuit 3 are saved. A missing saved index counts as 0, so the move goes to entry
     * 1.
     */
    fun nextCircuit(circuitIndex: Int, callback: CommonModule.CompletionBlock<PresentationCircuitWorkoutList>) {
        val program_id = pCircuitWorkoutLists[circuitIndex].program_id

        val circuitIndexDB = if (dataService.getData<String>(CIRCUITINDEX + program_id) != null) {
            dataService.getData<String>(CIRCUITINDEX + program_id)!!.toInt()
        }else{
            0
        }
        // Clears each item's saved set timer in the circuit being left, plus the resetWorkout
        // flag; the local name shadows the pWorkout property.
        val pWorkout = pCircuitWorkoutLists[circuitIndex].exercises
        pWorkout.forEach { data ->
            removeData("timerWorkoutList" + data.exerciseIndex + data.directionIndex)
            removeData(resetWorkout)
        }

        if (pCircuitWorkoutLists.size !=0) {
            var  circuitIn = circuitIndexDB + 1
            // Past the last circuit, completionWorkoutList is reported instead of the callback.
            if (circuitIn < pCircuitWorkoutLists.size ) {
                val newCircuit = pCircuitWorkoutLists[circuitIn]

                if (circuitIn == pCircuitWorkoutLists.size - 1) {
                    newCircuit.statusCircuit = "Complete"
                }else{
                    newCircuit.statusCircuit = "Next"
                }
                // Rest-card flags and next ids are rebuilt before the entry's items become the new
                // pWorkoutList.
                val configuredExercises = nextExercise(configUIRestTimer(newCircuit.exercises))

                newCircuit.exercises = configuredExercises
                pWorkoutList = newCircuit.exercises
                dataService.saveData(0.toString(), EXERCISEINDEX + newCircuit.program_id)
                dataService.saveData(circuitIn.toString(), CIRCUITINDEX + newCircuit.program_id)
                dataService.saveData(0.toString(), DIRECTIONINDEX + newCircuit.program_id)

                pCircuit = newCircuit
                callback.onSuccess(newCircuit)
            }else{
                listener?.completionWorkoutList(pCircuitWorkoutLists[circuitIndex])
            }
        }
    }

    fun sendFinalFeedbackToServerWorkoutList(textFeedback: String, program_id: String, callback: CommonModule.SimpleCallback) {
        dataService.sendFinalFeedbackToServerWorkoutList(textFeedback, program_id, callback)
    }
    /**
     * Returns the stored string, or an empty string when none is stored.
     */
    fun getData(key: String): String{
        return (  dataService.getData(key) as String?) ?: ""
    }

    /**
     * Saves the tapped item as the current position; the circuit index is saved only while a list
     * circuit is shown.
     */
    fun timerActive(item: PresentationWorkoutList) {
        dataService.saveData(item.exerciseIndex.toString(), EXERCISEINDEX + item.program_id)
        if (pCircuit != null)  dataService.saveData(pCircuit?.circuitIndex.toString(), CIRCUITINDEX + item.program_id)
        dataService.saveData(item.directionIndex.toString(), DIRECTIONINDEX + item.program_id)
    }

    /**
     * Clears the active list timer, the timer reset flag and the STOPVIEW key together.
     */
    fun setDataLocalWorkout() {
        removeData("timeWorkoutListActive")
        removeData(TIMER_RESET_ACTIVE)
        removeData(STOPVIEW)
    }

}
