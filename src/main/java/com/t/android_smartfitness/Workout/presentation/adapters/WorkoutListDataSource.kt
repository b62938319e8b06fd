/*
 * Only signatures are here; what each call does rests on the implementing screen. Exercise changes
 * take a RepsOrWeight to say which value the Int applies to. saveData, getData, getChange and
 * getTimeProgress read and write values by string key.
 */
package com.t.android_smartfitness.Workout.presentation.adapters

import android.widget.Button
import android.widget.ProgressBar

import com.t.android_smartfitness.Workout.presentation.presenter.RepsOrWeight
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuitWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList

/**
 * What the list cards (AdapterWorkoutList) and the record-set dialog ask of the list screen.
 */
interface WorkoutListDataSource {
    fun changeExercise(item: PresentationWorkoutList, value: Int, typeChange: RepsOrWeight)
    fun scroll(position: Int, cellHeight: Int)
    fun getChange(key: String): Int
    fun updateExercise(item: PresentationWorkoutList, value: Int, typeChange: RepsOrWeight)
    fun <T> saveData(key: String, value: T)
    /**
     * The caller picks T at each call; nothing in the signature ties it to the type saved under
     * that key.
     */
    fun <T> getData(key: String): T
    fun getTimeProgress(key: String): Long
    fun didJumpToNewExerciseList(item: PresentationWorkoutList, pCircuit: PresentationCircuitWorkoutList)
    fun initialTimerReset(item: PresentationWorkoutList, progressBar: ProgressBar, button: Button, position: Int)
    fun showTimer(item: PresentationWorkoutList, position: Int)
    fun resetTimer()
    fun changeRepsAndWeight(reps: String, weight: String, typeChange: RepsOrWeight)
}
