package com.cymevia.stock

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the paused main looper until [done] holds (background fetches finish), failing after [ms]. */
internal fun until(ms: Long = 30_000, what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/**
 * Lays the window out at the screen size (robolectric.properties: the start's), or [height] px tall to
 * reach every row of a list that scrolls by itself, then returns the shown texts under [v], in order.
 */
internal fun texts(v: View, height: Int = v.resources.displayMetrics.heightPixels): List<String> {
    val root = v.rootView
    val width = v.resources.displayMetrics.widthPixels
    root.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY))
    root.layout(0, 0, width, height)
    val out = mutableListOf<String>()
    fun walk(x: View) {
        if (x.visibility != View.VISIBLE) return
        if (x is TextView && x.text.isNotBlank()) out += x.text.toString()
        if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
    }
    walk(v)
    return out
}

/** Lays the window out at the screen size and returns row [i] of [list]; a row cut off fails. */
internal fun rowView(list: RecyclerView, i: Int): View {
    texts(list)
    return checkNotNull(list.findViewHolderForAdapterPosition(i)) { "row $i not laid out" }.itemView
}

/**
 * A fixed-offset zone in which "now" reads [hour]:[minute] (on a weekday if [weekday]); null when no
 * offset within ±18 h gives that (a weekday is out of reach from Saturday 18:00 to Sunday 06:00 UTC).
 */
internal fun zoneAt(hour: Int, minute: Int, weekday: Boolean): TimeZone? {
    val now = Instant.now()
    val utcDay = now.atOffset(ZoneOffset.UTC).toLocalDate()
    for (d in -1L..1L) {
        val local = utcDay.plusDays(d).atTime(hour, minute)
        if (weekday && (local.dayOfWeek == DayOfWeek.SATURDAY || local.dayOfWeek == DayOfWeek.SUNDAY)) continue
        val off = Math.round(Duration.between(now, local.toInstant(ZoneOffset.UTC)).seconds / 60.0) * 60
        if (Math.abs(off) <= 18 * 3600) return TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(off.toInt()))
    }
    return null
}

/** Runs [block] with the default zone set to [zone], restoring the previous default afterwards. */
internal fun <T> inZone(zone: TimeZone, block: () -> T): T {
    val saved = TimeZone.getDefault()
    TimeZone.setDefault(zone)
    try { return block() } finally { TimeZone.setDefault(saved) }
}
