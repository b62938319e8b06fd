// Stand-in for carousel-view (alirezat775.lib.carouselview): an adapter over the models added with Carousel.add.
package alirezat775.lib.carouselview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class CarouselAdapter : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    private val items = ArrayList<CarouselModel>()

    fun add(item: CarouselModel) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount() = items.size

    open inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

open class CarouselModel
