/*
 * Opens the detail screen for the product named by the product property and lets it run for a few
 * seconds. It then taps any views listed in the tap property. Finally it prints the visible texts,
 * list sizes, section visibility, the embedded page's title, the favourite flag and the number of
 * cart lines.
 */
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrito.base.model.CartLine
import com.belrito.ScreenTest
import io.realm.Realm
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Not a test: opens the product screen on the stand-in shop and prints what it shows (see the README). */
class Launcher : ScreenTest() {
    @Test
    fun launch() {
        // A missing or blank property falls back to p1.
        val id = System.getProperty("product")?.takeIf { it.isNotBlank() } ?: "p1"
        val a = open(id)
        // A screen that is already finishing ends the run with a note, before any waiting or taps.
        if (a.isFinishing) return println("screen closed: no product $id")
        // Steps the screen for three seconds of wall-clock time before reading it.
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) step()
        val find = { n: String -> a.findViewById<View>(a.resources.getIdentifier(n, "id", a.packageName)) }
        // Taps each comma-separated view name in order, skipping blank entries, and idles the main
        // looper for 600 ms after each tap.
        System.getProperty("tap")?.split(',')?.filter { it.isNotBlank() }?.forEach {
            find(it).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            // Reports the next started intent's action with its data, or with its extras when it
            // has no data; failing that the latest toast, else a dash.
            val started = shadowOf(a).nextStartedActivity?.let { i -> "${i.action} ${i.dataString ?: i.extras}" }
            println("tapped $it: ${started ?: ShadowToast.getTextOfLatestToast() ?: "-"}")
        }
        // Views without an id print as a dash, and ids without a resource name print as #id.
        val name = { v: View -> if (v.id <= 0) "-" else runCatching { a.resources.getResourceEntryName(v.id) }.getOrDefault("#${v.id}") }
        fun walk(v: View) {
            if (v is TextView && v.isShown) println("${name(v)}: ${v.text}")
            if (v is RecyclerView) println("list ${name(v)}: ${v.adapter?.itemCount ?: 0} items")
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        println("== product $id")
        // Walks the window tree depth first, so texts print in layout order.
        walk(a.window.decorView)
        ("recommendedLy noRecommendedView recentlyViewedLy sizeChartLy ratingBarLinearLayoutRB topRatingBarLinearLayoutRB " +
            "subscriptionLy customizeLy tolstoyWebview feedback_ly instalment_layout").split(' ')
            .forEach { println("section $it: ${if (find(it).visibility == View.VISIBLE) "shown" else "hidden"}") }
        // Reads the HTML last loaded into the web view and prints its title, or null when nothing
        // was loaded.
        val html = (find("tolstoyWebview") as? WebView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
        println("tolstoy title: ${html?.let { Regex("<title>(.*?)</title>").find(it)?.groupValues?.get(1) }}")
        val cartLines = Realm.getDefaultInstance().where(CartLine::class.java).findAll().size
        println("favourite: ${a.favoriteView?.isFavorite}, cart lines: $cartLines")
    }
}
