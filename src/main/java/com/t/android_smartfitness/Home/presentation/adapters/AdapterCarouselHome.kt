/*
 * Binds workout days to carousel cards: the card at each position shows the workout whose
 * dayNumber is one more than that position, with its label, cover image, completion state and a
 * time-and-equipment summary. onCreateViewHolder stores the Context that binding later needs.
 * onBindViewHolder sends card taps to WorkoutRouter, and start taps and resume setup to the
 * WorkoutDelegate. The summary text comes from setInstruments or setTimer, and both format seconds
 * through timeWorkout.
 */
package com.t.android_smartfitness.Home.presentation.adapters

import alirezat775.lib.carouselview.CarouselAdapter
import alirezat775.lib.carouselview.CarouselView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.Home.data.cloud.models.WorkoutOptions
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.router.WorkoutRouter

open class AdapterCarouselHome(private val workout:List<WorkoutOptions>, private val delegate:WorkoutDelegate, private val carouselView: CarouselView) : CarouselAdapter() {

    /**
     * Looks up every view of the inflated card once, so binding can set them directly.
     */
    inner class ViewHolderHome(itemView: View) : CarouselViewHolder(itemView){

        val item: RelativeLayout = itemView.findViewById(R.id.backgroundItem)
        val startButton: Button = itemView.findViewById(R.id.start)
        val img: ImageView = itemView.findViewById(R.id.imageExercise)
        val labelText: TextView = itemView.findViewById(R.id.labelText)
        val dumbbells: TextView = itemView.findViewById(R.id.dumbbells)
        val baseButton: RelativeLayout = itemView.findViewById(R.id.baseButton)
        val card: LinearLayout = itemView.findViewById(R.id.card)
        val check: ImageButton = itemView.findViewById(R.id.check)
        val spinner: ProgressBar = itemView.findViewById(R.id.progress)
    }

    private var program_id = ""
    /**
     * The holder currently being bound; each binding step reads its views by casting this to
     * ViewHolderHome.
     */
    private var vh:CarouselViewHolder? = null
    /**
     * Set in onCreateViewHolder and dereferenced with !! in onBindViewHolder, so a holder must be
     * created before any bind.
     */
    var context: Context? = null
    var positionCurrent = 0
    var dumbellText = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_carouserl_home,parent,false)
        context = view.context
        return ViewHolderHome(view)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        vh = holder
        // The whole list is scanned, and any entry with a matching day is bound; for example,
        // dayNumber 3 is bound at position 2, and a position with no match leaves the holder
        // unchanged.
        workout.forEach { w ->
            if (w.dayNumber-1 == position) {
                w.programWeekDayWorkout?.let{ workout ->
                    (vh as ViewHolderHome).spinner.visibility = View.VISIBLE
                    (vh as ViewHolderHome).labelText.text = workout.label
                    // Missing media assets or cover photo get the org default image, like a cover
                    // photo without a URL.
                    workout.mediaAssets.let { var defaultImage = context!!.getString(R.string.s3_object_url, Constants.ORG_ID, "default-workout.jpg")
                        it?.coverPhoto.let { coverPhoto ->

                            var instruments = ""

                            // A missing day id becomes an empty string before it is handed to the
                            // delegate.
                            val program_day_id = w.programDay_id ?: ""
                            // The delegate gets the start button for every matched day, before the
                            // completion check below changes button visibility.
                            delegate.resumeWorkout((vh as ViewHolderHome).startButton, program_day_id)

                            // Falls back to the org default image when there is no cover photo URL.
                            val img = coverPhoto?.url ?: defaultImage
                            val arrayRequiredEquipments = w.equipmentList

                            // A non-empty completedAt shows the check and hides the base button;
                            // any other value shows the base button.
                            w.programWeekDayWorkout?.let { dayWorkout ->
                                dayWorkout.clientInput?.let { clientInput ->

                                    if (clientInput.completedAt != ""){
                                        (vh as ViewHolderHome).check.visibility = View.VISIBLE
                                        (vh as ViewHolderHome).baseButton.visibility = View.GONE
                                    }else{
                                        (vh as ViewHolderHome).baseButton.visibility = View.VISIBLE
                                    }
                                }
                                //Dumbbells
                                if (arrayRequiredEquipments != null && arrayRequiredEquipments.size == 0 || arrayRequiredEquipments == null){
                                    // With no equipment, only the duration is shown; an exception
                                    // while converting or formatting is caught, so binding goes on
                                    // with the previous text.
                                    dayWorkout.timeToComplete?.let {
                                        try {
                                            val time = dayWorkout.timeToComplete.toInt()
                                            val res = setTimer(time)
                                            (vh as ViewHolderHome).dumbbells.text = res
                                        } catch (e:Exception){}
                                    } ?: run {
                                        (vh as ViewHolderHome).dumbbells.text = "" }
                                }else{
                                    // A missing duration counts as 0 seconds, which formats as "00
                                    // mins", so only the equipment list is shown.
                                    var time = 0
                                    dayWorkout.timeToComplete?.let { timeToComplete ->
                                        time = timeToComplete.toInt()
                                    }
                                    instruments = setInstruments(arrayRequiredEquipments,time)
                                    (vh as ViewHolderHome).dumbbells.text = instruments
                                }
                            }

                            (vh as ViewHolderHome).card.setOnClickListener{
                                carouselView.scrolling(0)
                                // Navigation runs only when both the equipment list and
                                // programDay_id are present; a null context at tap time throws.
                                arrayRequiredEquipments?.let { required ->
                                    w.programDay_id?.let { program_day_id ->

                                        context?.let { ctx ->
                                            WorkoutRouter.toGoStart(img,workout.label, required, w.dayNumber,
                                                program_day_id, ctx, instruments) } ?: throw NullPointerException() }
                                }
                            }

                            // The image is loaded only for a non-empty URL; the spinner, made
                            // visible earlier, is passed along with the image view.
                            if (img != ""){ context?.let { ctx -> ImageLoader.uploadImageWithSpinner(img,(vh as ViewHolderHome).img,(vh as ViewHolderHome).spinner, ctx) }}

                            (vh as ViewHolderHome).startButton.setOnClickListener {
                                carouselView.scrolling(0)
                                // The delegate receives the day number as text, not the program
                                // day id.
                                delegate.startWorkout(w.dayNumber.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Blanks durations under one minute; for example, 45 seconds gives "00 mins", which becomes
     * "".
     */
    fun setTimer(timeToComplete: Int):String{
        val time = timeWorkout(timeToComplete)
        var label = time
        if (time == "00 mins"){
            label = ""
        }
        return label
    }

    /**
     * Joins at most the first four equipment names, dropping one trailing whitespace character
     * from each; for example, ["Mat ", "Band"] with 600 seconds gives "10 mins ・ Mat, Band.". With
     * five or more items, indices 0–2 end in ", ", index 3 ends in "." and the rest are skipped.
     */
    fun setInstruments(arrayRequiredEquipments:ArrayList<String>, timeToComplete:Int): String {
        var instruments:String
        val time = timeWorkout(timeToComplete)
        var equipmentText = ""
        var inst :String
        for ( (index,equipment) in arrayRequiredEquipments.withIndex()){
            if (equipment.last().isWhitespace()) {

                val trimmedLength = equipment.length-1
                inst = equipment.substring(0,trimmedLength)

                if (index < 3 && index != arrayRequiredEquipments.size-1){
                    equipmentText += "$inst, "
                }
                if (index == arrayRequiredEquipments.size-1 && index < 3){
                    equipmentText += "$inst."
                }
                if (index == 3){
                    equipmentText += "$inst."
                }
            }else {
                inst = equipment

                if (index < 3 && index != arrayRequiredEquipments.size-1){
                    equipmentText += "$inst, "
                }
                if (index == arrayRequiredEquipments.size-1 && index < 3){
                    equipmentText += "$inst."
                }
                if (index == 3){
                    equipmentText += "$inst."
                }
            }
        }

        // A zero-minute time leaves only the equipment text, and empty equipment text leaves only
        // the time.
        instruments = if (time != "00 mins"){
            if (equipmentText == "" && time != "00 mins"){
                time
            }else{
                "$time ・ $equipmentText"
            }
        }else{
            equipmentText
        }

        return instruments
    }

    /**
     * Integer division floors seconds to whole minutes, and values below 10 get a leading zero:
     * 300 gives "05 mins", 3599 gives "59 mins" and 3600 gives "60 mins".
     */
    fun timeWorkout (time:Int): String {
        val minutes = time/60
        val result = if (minutes < 60){
            if (minutes < 10){
                "0$minutes mins"
            }else{
                "$minutes mins"
            }
        }else{
            "$minutes mins"
        }
        return result
    }

    /**
     * Each position gets its own view type, so a holder built for one position is matched only to
     * that same type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
