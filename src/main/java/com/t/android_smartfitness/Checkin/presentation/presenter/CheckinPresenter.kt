/*
 * Keeps a check-in's body measurements and up to three progress photos in local storage, through
 * ClientDataService's localBase, and then passes them to the data service. Photos fill the FRONT,
 * BACK and SIDE slots in that order via saveImage. saveImagesCheckin forwards the photos only when
 * all three slots are filled. updateCheckinCompletion clears the slots and then asks the service
 * to complete the check-in.
 */
package com.t.android_smartfitness.Checkin.presentation.presenter

import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Session.data.ClientDataService
import com.t.android_smartfitness.Session.data.cloud.models.Checkin

class CheckinPresenter : BasePresenter() {
    val dataService = ClientDataService()

    fun saveDataMeasurements(weight: Int, chest: Int, hip: Int, waist: Int) {
        dataService.localBase.saveInt(ConstantsKey.WEIGHT_CURRENT, weight)
        dataService.localBase.saveInt(ConstantsKey.CHEST_CURRENT, chest)
        dataService.localBase.saveInt(ConstantsKey.HIP_CURRENT, hip)
        dataService.localBase.saveInt(ConstantsKey.WAIST_CURRENT, waist)
    }

    fun updateCheckin(scheduledCheckIn_id: String) {
        dataService.updateCheckIn(scheduledCheckIn_id, object : CommonModule.CompletionBlock<Checkin> {
            override fun onSuccess(result: Checkin) {

            }

            override fun onError(error: Exception) {

            }
        })
    }

    /**
     * Writes image to BACK only while BACK is empty and returns it; if BACK is already set, the
     * stored value is kept and an empty string is returned.
     */
    fun setImageBack(image: String): String {
        var url = ""
        if (dataService.localBase.getData(ConstantsKey.BACK) == null) {
            dataService.localBase.save(image, ConstantsKey.BACK)
            url = image
        }

        return url
    }

    /**
     * All three slots are read before any write, so each call fills only the first empty one:
     * FRONT, then BACK, then SIDE.
     */
    fun saveImage(image: String) {
        val front = dataService.localBase.getData(ConstantsKey.FRONT)
        val back = dataService.localBase.getData(ConstantsKey.BACK)
        val side = dataService.localBase.getData(ConstantsKey.SIDE)

        if (front == null) {
            dataService.localBase.save(image, ConstantsKey.FRONT)
        }

        if (back == null) {
            if (front != null) {
                dataService.localBase.save(image, ConstantsKey.BACK)
            }
        }

        if (side == null) {
            // For example, with FRONT and BACK set and SIDE empty, this call stores into SIDE;
            // with all three set, nothing is written and the image is dropped.
            if (front != null && back != null) {
                dataService.localBase.save(image, ConstantsKey.SIDE)
            }
        }
    }

    fun getImageFront(): String? {
        return dataService.localBase.getData(ConstantsKey.FRONT)
    }

    fun getImageBack(): String? {
        return dataService.localBase.getData(ConstantsKey.BACK)
    }

    fun getImageSide(): String? {
        return dataService.localBase.getData(ConstantsKey.SIDE)
    }

    fun removeImage(key: String) {
        dataService.localBase.removeData(key)
    }

    fun saveImagesCheckin(callback: CommonModule.SimpleCallback) {
        val front = dataService.localBase.getData(ConstantsKey.FRONT)
        val back = dataService.localBase.getData(ConstantsKey.BACK)
        val side = dataService.localBase.getData(ConstantsKey.SIDE)

        // If any slot is missing, the error goes to callback at once and the data service is never
        // called.
        if(front != null && back != null && side != null) {
            dataService.saveImagesCheckin(front, back, side, callback)
        }
        else {
            callback.onError(Exception("Please, upload all photos or skip this step!"))
        }
    }

    fun updateCheckinCompletion(callback: CommonModule.SimpleCallback) {

        // The slots are cleared before the completion request is made, whatever its outcome, so
        // the next check-in starts with all three empty.
        dataService.localBase.removeData(ConstantsKey.FRONT)
        dataService.localBase.removeData(ConstantsKey.BACK)
        dataService.localBase.removeData(ConstantsKey.SIDE)

        dataService.updateAndCompleteCheckin(callback)
    }

    fun saveBoolean(key: String, value: Boolean) {
        dataService.saveBoolean(key, value)
    }

    fun getInt(key: String): Int {
        // A key with no stored int reads as 0.
        return dataService.getInt(key) ?: 0
    }
}
