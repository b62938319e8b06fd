package com.t.android_smartfitness.Workout.presentation.adapters

/**
 * Row kinds of WorkoutOverviewAdapter; the ordinal is the RecyclerView view type.
 */
enum class WorkoutOverviewItemType {
    circuit,
    exercise
}
