/*
 * Centralizes navigation between the workout screens: each function builds an explicit Intent for
 * one target activity, loads it with string-keyed extras and starts it from the caller. Keys are
 * plain string literals, so each receiving activity must read the same names and types. Objects
 * cross the boundary in three ways: as a Gson JSON string, as a Serializable in a Bundle, or
 * flattened into a list of labels. Only toGoListWorkouts expects a result, using RESULT_EXIT as
 * its request code, and only toGoViewFreeTextComplete finishes the caller.
 */
package com.t.android_smartfitness.Workout.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.t.android_smartfitness.Workout.data.cloud.models.Circuits
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import com.t.android_smartfitness.Workout.presentation.activities.BaseWorkout
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutCircuitReview
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutList
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutOverView
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout

class WorkoutRouter {

    companion object{

        /**
         * Passed as the request code in toGoListWorkouts; it is a var, so reassigning it changes
         * the code onActivityResult will see for later launches.
         */
        var RESULT_EXIT = 0

        fun toGoStart(image:String,label:String,dumbbell:ArrayList<String>,day:Int, program_id:String,context: Context,equipment:String){

            // context must be an Activity context. Starting an activity from another Context without
            // FLAG_ACTIVITY_NEW_TASK can throw.
            val intent = Intent(context,WorkoutOverView::class.java)
            intent.putExtra("image",image)
            intent.putExtra("label",label)
            intent.putExtra("day",day)
            intent.putExtra("program_id",program_id)
            intent.putExtra("equipment",equipment)
            context.startActivity(intent)


        }

        fun toGoExercise(activity:Activity,dayCurrent:String){

            val intent = Intent(activity,BaseWorkout::class.java)
            // Passes the day as a String under programDay, the same key toGoListWorkouts uses.
            intent.putExtra("programDay",dayCurrent)

            activity.startActivity(intent)

        }

        fun toGoWorkoutCircuitPreview(activity: Activity,program_id:String,pWorkout:PresentationWorkout){

            // Serialized to JSON because the Intent carries it as a String; the receiver must
            // parse it back with Gson into the same class.
            val pworkoutAsString = Gson().toJson(pWorkout)

            val intent = Intent(activity,WorkoutCircuitReview::class.java)
            intent.putExtra("completion",true)
            intent.putExtra("program_id",program_id)
            intent.putExtra("pWorkout",pworkoutAsString)
            activity.startActivity(intent)

        }

        fun afterViewCircuit(activity: Activity){

            // Starts BaseWorkout with no extras, unlike toGoExercise, which passes programDay.
            val intent = Intent(activity,BaseWorkout::class.java)
            activity.startActivity(intent)

        }

        fun toGoViewComplete(activity: Activity, circuit:Circuits,circuitName:String,nextCircuitName:String,nextCircuitTime:String,circuitBefore:Int,exerciseBefore:Int,outro: String){
            val list = arrayListOf<String>()

            // Only labels are forwarded; an empty exercises list sends an empty list rather than
            // omitting the extra.
            circuit.exercises.forEach {
                list.add(it.label)
            }

            val intent = Intent(activity,WorkoutCircuitReview::class.java)
            intent.putExtra("exercises",list)
            intent.putExtra("circuitName",circuitName)
            intent.putExtra("nextCircuitName",nextCircuitName)
            intent.putExtra("nextCircuitTime",nextCircuitTime)
            intent.putExtra("circuitBefore",circuitBefore)
            intent.putExtra("exerciseBefore",exerciseBefore)
            intent.putExtra("outro",outro)
            activity.startActivity(intent)

        }

        fun toGoViewFreeTextComplete(activity: Activity){

            val intent = Intent(activity,WorkoutCircuitReview::class.java)
            intent.putExtra("idView",3)

            activity.startActivity(intent)
            // Finishing right after starting removes the caller from the back stack, so Back from
            // the review screen skips it.
            activity.finish()


        }

        fun toGoListWorkouts(activity: Activity,programDay:String,currentCircuit:Int,directionIndex:Int,exerciseIndex:Int,circuitsSize:Int,startWorkoutResponse: StartWorkoutResponse){


            val intent = Intent(activity,WorkoutList::class.java)

            val bundle = Bundle()
            // Stored as a Serializable under the key workout, alongside the position extras added
            // next.
            bundle.putSerializable("workout",startWorkoutResponse)


            intent.putExtras(bundle)
            intent.putExtra("programDay",programDay)
            intent.putExtra("currentCircuit",currentCircuit)
            intent.putExtra("circuitsSize",circuitsSize)
            intent.putExtra("directionIndex",directionIndex)
            intent.putExtra("exerciseIndex",exerciseIndex)
            activity.startActivityForResult(intent, RESULT_EXIT)



        }

        /**
         * Same target and extras as toGoWorkoutCircuitPreview, minus the pWorkout JSON.
         */
        fun toGoWorkoutCircuit(activity: Activity,program_id:String){

            val intent = Intent(activity,WorkoutCircuitReview::class.java)
            intent.putExtra("completion",true)
            intent.putExtra("program_id",program_id)
            activity.startActivity(intent)


        }

    }


}
