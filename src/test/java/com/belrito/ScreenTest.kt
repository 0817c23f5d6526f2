/*
 * Base class for the screen tests. Before each test it starts the local server and URL routing,
 * reseeds Realm and drops the rebuy request queue; after each test it destroys every screen it
 * opened and tears Glide down. Tests open Theme8ProductDetailActivity by product id and drive the
 * main looper with step, which waitFor and settle repeat.
 */
package com.belrito

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belrito.base.model.Integration
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import com.bumptech.glide.Glide
import io.realm.Realm
import network.RebuyQueue
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import realmutil.RealmHelper
import stand.Seeder
import stand.Stand
import java.time.Duration

/** Opens the detail screen on the stand-in shop. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    /**
     * Holds the controller of every screen opened in the current test, so that close can destroy
     * them.
     */
    private val opened = ArrayList<ActivityController<Theme8ProductDetailActivity>>()

    @Before
    fun seed() {
        Stand.start()
        Seeder.seed()
        // Stops and clears any queue that an earlier test left in the shared RebuyQueue field.
        RebuyQueue.requestQueue?.stop()
        RebuyQueue.requestQueue = null
    }

    @After
    fun close() {
        opened.forEach { it.destroy() }
        Glide.tearDown()
    }

    fun open(productId: String): Theme8ProductDetailActivity = screen(productId).get()

    /** The screen of [productId], resumed; destroyed after the test. */
    fun screen(productId: String): ActivityController<Theme8ProductDetailActivity> =
        Robolectric.buildActivity(Theme8ProductDetailActivity::class.java, Intent().putExtra("productId", productId))
            .also { opened.add(it) }.setup()

    /** Runs the main looper until [done] holds, for at most 5 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) step()
        // Asserting once more makes a timeout fail the test instead of returning quietly.
        assertTrue(done())
    }

    /** Runs the main looper for about a second. */
    fun settle() = repeat(70) { step() }

    /** One step of the main looper: 10 ms of its clock and 5 ms of real time for replies. */
    fun step() {
        // Each step moves the looper clock by 10 ms and runs what falls due, so settle's 70 steps
        // give 700 ms of looper time and at least 350 ms of sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }

    fun Theme8ProductDetailActivity.click(id: Int) = findViewById<View>(id).performClick()

    fun Theme8ProductDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Theme8ProductDetailActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    fun integration(name: String): Integration =
        Realm.getDefaultInstance().where(Integration::class.java).equalTo("name", name).findFirst()!!

    fun theme() = RealmHelper.getThemeConfig(Realm.getDefaultInstance())!!
}
