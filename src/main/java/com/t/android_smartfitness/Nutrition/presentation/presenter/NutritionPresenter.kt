/*
 * Exposes the stored MENUD_AUTH_TOKEN value, read through the inherited baseDataService and cast
 * to a nullable String.
 */
package com.t.android_smartfitness.Nutrition.presentation.presenter

import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey

class NutritionPresenter(
) : BasePresenter() {

    fun getTokenMenud(): String? {
        return baseDataService.getData(ConstantsKey.MENUD_AUTH_TOKEN) as String?
    }
}
