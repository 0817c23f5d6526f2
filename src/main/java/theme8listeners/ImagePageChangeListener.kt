/*
 * Keeps playback on the pager's current page: on each page change every player pauses, then the
 * new page's player starts if it has one.
 */
package theme8listeners

import androidx.viewpager.widget.ViewPager
import com.belrito.theme8.activity.Theme8ProductDetailActivity

/** Only the video on the current page plays. */
class ImagePageChangeListener(private val activity: Theme8ProductDetailActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val adapter = activity.imagePagerAdapter ?: return
        adapter.pausePlayers()
        adapter.players[position]?.play()
    }
}
