// Stand-in for carousel-view (alirezat775.lib.carouselview): the RecyclerView a Carousel drives.
package alirezat775.lib.carouselview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    /** SCROLL_STATE_IDLE (0) stops a running scroll. */
    fun scrolling(state: Int) {
        if (state == SCROLL_STATE_IDLE) stopScroll()
    }
}
