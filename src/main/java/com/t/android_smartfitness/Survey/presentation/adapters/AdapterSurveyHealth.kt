/*
 * A list-view adapter over Constants.HEALTH_SELECTOR that marks one tapped entry as selected. Each
 * getView call inflates a new row from adapter_multiselect. It then styles that row as selected or
 * plain by comparing its position with selectedPosition. A tap tells the SurveyHealth listener
 * only that something was tapped, stores the position and calls notifyDataSetChanged, so the list
 * rebuilds every row with the new highlight.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.R

class AdapterSurveyHealth(
    private val context: Context,
    private val listener: SurveyHealth
) : BaseAdapter() {
    /**
     * -1 matches no position, so all rows start plain. The field is private, so the chosen index
     * is visible only inside this adapter.
     */
    private var selectedPosition=-1

    override fun getItem(position: Int): Any {
        return Constants.HEALTH_SELECTOR[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return Constants.HEALTH_SELECTOR.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val data = Constants.HEALTH_SELECTOR[position]
        val sessionSelect :TextView
        val container: RelativeLayout
        val ellipse:ImageView
        // A fresh view is built on every call, so both branches below must set each style property
        // themselves.
        val view:View = LayoutInflater.from(context).inflate(R.layout.adapter_multiselect,parent,false)
        sessionSelect = view.findViewById(R.id.sessionSelect)
        container= view.findViewById(R.id.container)
        ellipse= view.findViewById(R.id.ellipse)
        sessionSelect.text =data
        val textFont : Typeface
        if (selectedPosition==position){
            container.setBackgroundDrawable(context.resources.getDrawable(R.drawable.survey_select))
            ellipse.setImageDrawable(context.resources.getDrawable(R.drawable.ic_confirmation_icon_1))
            textFont = context.resources.getFont(R.font.proxima_nova_semibold)
            sessionSelect.setAlpha(1f)
            sessionSelect.setTextColor(context.getColor(R.color.purple))
            sessionSelect.typeface = textFont
        }else{
            ellipse.setImageDrawable(context.resources.getDrawable(R.drawable.ic_ellipse_4))
            container.setBackgroundResource(R.color.white)
            textFont = context.resources.getFont(R.font.proximanova_regular)
            sessionSelect.setAlpha(1f)
            sessionSelect.setTextColor(context.getColor(R.color.black))
            sessionSelect.typeface = textFont
        }
        // The index is stored after the callback, so a listener that reads state during event sees
        // the previous selection.
        view.setOnClickListener {
            listener?.let {
                listener.event()
                selectedPosition=position
                notifyDataSetChanged()
            }
        }
        return view
    }
}
