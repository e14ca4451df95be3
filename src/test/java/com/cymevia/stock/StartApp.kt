/*
 * Runs the app end to end under Robolectric. MarketStub's base URL is handed to ApiClient before
 * MainActivity is built, so the activity's first loads already go to that server. The main looper
 * is then pumped until the Home tab's index row and watch list both have children. Last, the decor
 * view is laid out at the display's pixel size, its visible texts are printed and it is drawn into
 * a PNG.
 */
package com.cymevia.stock

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.MarketStub

/**
 * The start (README: `mvn test -Dtest=StartApp`): Robolectric is the host. It serves the market
 * stand-in on a free local port, points the app's data-source setting at it, launches App and
 * MainActivity as Android would, waits for the Home tab, prints its text and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val stub = MarketStub.start()
        ApiClient.setBaseOverride(stub.baseUrl)
        // setup() takes the activity through create, start, postCreate, resume and visible, in the
        // order a real launch uses.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The loop ends once both containers have children, or after 60 seconds. On timeout
        // nothing fails: the screen is captured as it stands.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline &&
            (root.findViewById<LinearLayout>(R.id.indexRow).childCount == 0 ||
                root.findViewById<ViewGroup>(R.id.watchList).childCount == 0)) {
            // idle() runs the tasks already queued on the paused main looper. The sleep gives work
            // on other threads time to post results before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // A last idle flushes anything posted after the final check, so the printout and the
        // picture include it.
        shadowOf(Looper.getMainLooper()).idle()
        val w = root.resources.displayMetrics.widthPixels
        val h = root.resources.displayMetrics.heightPixels
        // Explicit measure and layout give the tree real bounds at the configured size before
        // drawing. For example, w411dp-h891dp at xhdpi (density 2) gives 822×1782 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        printTexts(root)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates the target folder when it is missing. The path is relative to the test
        // run's working directory.
        val png = File("target/home.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
        stub.stop()
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE returns before the
     * recursion, so its whole subtree is skipped.
     */
    private fun printTexts(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println(v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
