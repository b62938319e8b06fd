/*
 * Shows a fixed list of three single-choice rows labelled from Constants.SESSION and highlights at
 * most one of them. A tap first reports the row's position and holder to the SurveySelect
 * listener. It then stores that position and rebinds every row. The old row goes back to the plain
 * style, and the tapped row gets the check icon, the purple bold text and the selected background.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.holders.ViewHolderMultiSelect

class AdapterMultiSelect(private val context: Context, private val listener:SurveySelect) : RecyclerView.Adapter<ViewHolderMultiSelect>(){
    /**
     * Index of the highlighted row; -1 matches no position, so every row is plain until the first
     * tap.
     */
    private var selectedPosition=-1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMultiSelect {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_multiselect, parent, false)
        return ViewHolderMultiSelect(view)
    }

    override fun onBindViewHolder(holder: ViewHolderMultiSelect, position: Int) {
        holder.sessionSelect.text = Constants.SESSION[position]
        val textFont : Typeface
        if (selectedPosition==position){
            holder.container.setBackgroundDrawable(context.resources.getDrawable(R.drawable.survey_select))
            holder.imgCheck.setImageDrawable(context.resources.getDrawable(R.drawable.ic_confirmation_icon_1))
            textFont = context.resources.getFont(R.font.proximanova_alt_bold)
            holder.sessionSelect.setAlpha(1f)
            holder.sessionSelect.setTextColor(context.getColor(R.color.purple))
            holder.sessionSelect.typeface = textFont
        }else{
            holder.container.setBackgroundDrawable(context.resources.getDrawable(R.drawable.background_inputs_gray))
            holder.imgCheck.setImageDrawable(context.resources.getDrawable(R.drawable.ic_ellipse))
            holder.sessionSelect.setTextColor(Color.BLACK)
            holder.sessionSelect.setAlpha(1f)
            textFont = context.resources.getFont(R.font.proximanova_regular)
            holder.sessionSelect.typeface = textFont
        }
        // The listener runs before selectedPosition changes, so during event the holder still
        // shows its old style.
        holder.itemView.setOnClickListener {
            listener?.let {
                listener.event(position,holder)
                selectedPosition=position
                notifyDataSetChanged()
            }
        }

    }

    override fun getItemCount(): Int {
        // Must not exceed the size of Constants.SESSION, because onBindViewHolder indexes it
        // directly by position.
        return 3
    }
}
