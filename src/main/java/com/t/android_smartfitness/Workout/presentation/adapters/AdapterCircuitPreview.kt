package com.t.android_smartfitness.Workout.presentation.adapters

import android.content.Context
import android.widget.ArrayAdapter

import com.t.android_smartfitness.R

/**
 * One text row per exercise label of the finished circuit.
 */
class AdapterCircuitPreview(context: Context, exercises: ArrayList<String>) :
    ArrayAdapter<String>(context, R.layout.adapter_circuit_preview, exercises)
