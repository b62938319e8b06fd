/*
 * Callback for a tapped session row, with its position and holder.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

import com.t.android_smartfitness.Survey.presentation.holders.ViewHolderMultiSelect

interface SurveySelect {
    fun event(position: Int, viewHolder:ViewHolderMultiSelect)
}
