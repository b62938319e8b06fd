// Stand-in for carousel-view (alirezat775.lib.carouselview): shows a CarouselAdapter's items in a snapping row and reports scrolls and position changes.
package alirezat775.lib.carouselview

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class Carousel(
    private val activity: AppCompatActivity,
    private val carouselView: CarouselView,
    private val adapter: CarouselAdapter?
) {
    private val listeners = ArrayList<CarouselListener>()
    private var snapHelper: SnapHelper? = null
    private var currentPosition = 0

    init {
        carouselView.adapter = adapter
        carouselView.clearOnScrollListeners()
        carouselView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                listeners.forEach { it.onScroll(dx, dy) }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) settle()
            }
        })
    }

    fun setOrientation(orientation: Int, reverse: Boolean, snap: Boolean = true) {
        carouselView.layoutManager = LinearLayoutManager(activity, orientation, reverse)
        // A carousel built earlier on the same view leaves its snap helper as fling listener.
        carouselView.onFlingListener = null
        snapHelper = if (snap) PagerSnapHelper().also { it.attachToRecyclerView(carouselView) } else null
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        show(position)
    }

    fun add(model: CarouselModel) {
        val adapter = adapter ?: return
        adapter.add(model)
        if (adapter.itemCount - 1 == currentPosition) show(currentPosition)
    }

    fun addCarouselListener(listener: CarouselListener) {
        listeners.add(listener)
    }

    /** Scrolls to the position once it has an item; the change is reported after that layout, like a finished scroll. */
    private fun show(position: Int) {
        if (position >= (adapter?.itemCount ?: 0)) return
        carouselView.scrollToPosition(position)
        carouselView.post {
            if (position != currentPosition) return@post
            val layoutManager = carouselView.layoutManager
            val view = layoutManager?.findViewByPosition(position)
            val distance = if (view != null) snapHelper?.calculateDistanceToFinalSnap(layoutManager, view) else null
            if (distance != null) carouselView.scrollBy(distance[0], distance[1])
            listeners.forEach { it.onPositionChange(position) }
        }
    }

    private fun settle() {
        val layoutManager = carouselView.layoutManager as? LinearLayoutManager ?: return
        val position = snapHelper?.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) }
            ?: layoutManager.findFirstCompletelyVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION && position != currentPosition) {
            currentPosition = position
            listeners.forEach { it.onPositionChange(position) }
        }
    }

    companion object {
        const val HORIZONTAL = RecyclerView.HORIZONTAL
        const val VERTICAL = RecyclerView.VERTICAL
    }
}

interface CarouselListener {
    fun onPositionChange(position: Int)
    fun onScroll(dx: Int, dy: Int)
}
