/*
 * Exercises SearchActivity, StockDetailActivity and SectorDetailActivity against a MarketStub
 * server. start() builds each screen from an explicit Intent, and small helpers read TextViews,
 * adapter counts and bound row views by id. Most checks first wait for a visible result, such as a
 * filled text or a nonzero item count. Many then click a row and read Robolectric's next started
 * intent. Failures are simulated by adding hosts to stub.failingHosts, which also affects every
 * screen opened later in the same test.
 */
package com.cymevia.stock.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.R
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.rowView
import com.cymevia.stock.until
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.MarketStub

/** Search, stock detail (report, chart, watch, F10) and sector detail, run against the market stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    private lateinit var stub: MarketStub

    @Before fun startStub() { stub = MarketStub.start(); ApiClient.setBaseOverride(stub.baseUrl) }
    @After fun stopStub() = stub.stop()

    /**
     * Boolean extras keep their type. Every other value is stored as its toString, so numbers
     * arrive as String extras.
     */
    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> if (v is Boolean) i.putExtra(k, v) else i.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    private fun detail(secid: String, vararg extras: Pair<String, Any>) =
        start(StockDetailActivity::class.java, "secid" to secid, *extras)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun count(a: Activity, id: Int) = list(a, id).adapter?.itemCount ?: 0

    private fun row(a: Activity, id: Int, i: Int): View = rowView(list(a, id), i)

    /**
     * Only rows that contain a tvTitle contribute, so this returns the section headings in adapter
     * order.
     */
    private fun titles(a: Activity) =
        (0 until count(a, R.id.recycler)).mapNotNull { row(a, R.id.recycler, it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }

    /**
     * A fixed 800×600 layout makes two shots of the same chart comparable pixel for pixel.
     */
    private fun shot(v: View): Bitmap {
        v.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(600, EXACTLY))
        v.layout(0, 0, 800, 600)
        return Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
    }

    @Test fun searchIgnoresBlankAndOpensSectorOrStock() {
        val a = start(SearchActivity::class.java)
        val kw = a.findViewById<EditText>(R.id.etKeyword)
        fun search(s: String) { kw.setText(s); kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // A blank keyword must not search, so no adapter is set.
        search("  ")
        until { true }
        assertNull(list(a, R.id.recycler).adapter)
        search("电子")
        until { count(a, R.id.recycler) >= 2 }
        // Kept to check that a later blank search leaves the existing results in place rather than
        // clearing or replacing them.
        val adapter = list(a, R.id.recycler).adapter
        search(" ")
        until { true }
        assertEquals(adapter, list(a, R.id.recycler).adapter)
        val rows = (0 until count(a, R.id.recycler)).map { row(a, R.id.recycler, it) }
        fun info(v: View) = v.findViewById<TextView>(R.id.tvSearchInfo).text.toString()
        // A row marked 板块 must open SectorDetailActivity with its board code; any other row must
        // open StockDetailActivity with its secid.
        rows.first { info(it) == "板块" }.performClick()
        val sector = shadowOf(a).nextStartedActivity
        assertEquals(SectorDetailActivity::class.java.name, sector.component!!.className)
        assertEquals("BK0459", sector.getStringExtra("code"))
        rows.first { info(it) != "板块" }.performClick()
        val stock = shadowOf(a).nextStartedActivity
        assertEquals(StockDetailActivity::class.java.name, stock.component!!.className)
        assertEquals("1.688362", stock.getStringExtra("secid"))
    }

    @Test fun stockDetailShowsReportIndexAnalysisOrTooFewBarsNotice() {
        val a = detail("1.600519", "name" to "贵州茅台")
        until { text(a, R.id.tvScore).isNotEmpty() }
        assertEquals("贵州茅台", text(a, R.id.tvName))
        assertTrue(text(a, R.id.tvPrice).toDouble() > 0)
        assertTrue(text(a, R.id.tvScore).startsWith("综合评分"))
        assertTrue(text(a, R.id.tvLevel).startsWith("操作评级："))
        // A stock's report has exactly these four sections, in this order.
        assertEquals(listOf("行情概览", "技术指标", "信号", "建议"), titles(a))

        // An index gets only two sections, and the view for adapter position 4 must hold the MA5
        // line.
        val idx = detail("1.000001", "isIndex" to true)
        until { text(idx, R.id.tvLevel).startsWith("指数技术分析") }
        assertEquals("上证指数", text(idx, R.id.tvName))
        assertEquals(listOf("行情概览", "技术指标"), titles(idx))
        assertTrue(row(idx, R.id.recycler, 4).findViewById<TextView>(R.id.tvLine).text.startsWith("MA5"))

        // With both K-line sources down the stock has no bars, but its quote still loads.
        stub.failingHosts += listOf("push2his.eastmoney.com", "web.ifzq.gtimg.cn")
        val few = detail("0.000858")
        // Without bars the level text must switch to the 不足 notice while the name, taken from the
        // quote, still fills.
        until { text(few, R.id.tvLevel).startsWith("K线数据不足") }
        assertEquals("五粮液", text(few, R.id.tvName))

        // With no quote source either, the page tells of the failure, and nothing reaches the thread as a crash.
        stub.failingHosts += listOf("push2.eastmoney.com", "qt.gtimg.cn")
        var crash: Throwable? = null
        // The default handler is swapped to record any exception thrown on another thread. The
        // finally restores it even if the wait fails, and the null check runs only after the
        // restore.
        val saved = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val none = detail("0.000858")
            // Even with every quote host failing, the news list must still fill.
            until { text(none, R.id.tvLevel).startsWith("加载失败") && count(none, R.id.newsList) > 0 }
        } finally { Thread.setDefaultUncaughtExceptionHandler(saved) }
        assertNull(crash)
    }

    @Test fun chartChipsReloadAndMinuteTabShowsTrends() {
        val a = detail("1.600519")
        val chart = a.findViewById<ChartView>(R.id.chart)
        until { text(a, R.id.tvScore).isNotEmpty() }
        var last = shot(chart)
        // Each chip must change the drawn chart. After each change, the new shot becomes the
        // baseline for the next chip.
        for (chip in listOf(R.id.chipMainBoll, R.id.chipSubMacd, R.id.chipSubKdj, R.id.chipSubRsi,
                R.id.chipR1m, R.id.chipKWeek, R.id.chipK60)) {
            a.findViewById<View>(chip).performClick()
            // sameAs compares dimensions, config and pixel data, so any visible redraw ends this
            // wait.
            until { !shot(chart).sameAs(last) }
            last = shot(chart)
        }
        assertEquals(View.GONE, a.findViewById<View>(R.id.rangeRow).visibility)

        val tabs = a.findViewById<TabLayout>(R.id.tabMode)
        val minute = a.findViewById<MinuteChartView>(R.id.minuteChart)
        // Tab 0 shows the minute chart and hides the K-line chart, and tab 1 swaps them back.
        // Visibility is asserted right after select, so the switch must happen synchronously.
        tabs.getTabAt(0)!!.select()
        assertEquals(View.VISIBLE, minute.visibility)
        assertEquals(View.GONE, chart.visibility)
        until { minute.points.isNotEmpty() && minute.prevClose > 0 }
        tabs.getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, chart.visibility)
        assertEquals(View.GONE, minute.visibility)
    }

    @Test fun watchToggleFollowsTheStore() {
        val a = detail("1.600519", "name" to "贵州茅台")
        val btn = a.findViewById<TextView>(R.id.btnWatch)
        // A separate WatchlistStore on the same context must see each click at once, so the button
        // has to write through to the store immediately.
        val store = WatchlistStore(a)
        assertFalse(store.contains("1.600519"))
        assertEquals(a.getString(R.string.watch_add), btn.text.toString())
        btn.performClick()
        // Entries are (secid, name) pairs, and the name comes from the name extra.
        assertTrue("1.600519" to "贵州茅台" in store.all())
        assertEquals(a.getString(R.string.watch_remove), btn.text.toString())
        btn.performClick()
        assertFalse(store.contains("1.600519"))
        assertEquals(a.getString(R.string.watch_add), btn.text.toString())
    }

    @Test fun f10ShowsProfileAnnouncementsAndNewsThatOpenTheirUrls() {
        val a = detail("1.600519", "name" to "贵州茅台")
        until { count(a, R.id.newsList) > 0 }
        assertTrue(text(a, R.id.tvProfile).startsWith("公司全称：贵州茅台"))
        assertTrue(count(a, R.id.annList) in 1..10)
        val news = count(a, R.id.newsList)
        assertTrue(news in 1..15)
        // Each news row is a TextView whose second line starts with a 16-character yyyy-MM-dd
        // HH:mm stamp. String order then equals time order, so the rows must be newest first.
        val dates = (0 until news).map { (row(a, R.id.newsList, it) as TextView).text.lines()[1].take(16) }
        assertEquals(dates.sortedDescending(), dates)
        // The first announcement row and the first news row must each start ACTION_VIEW on their
        // own host.
        for ((id, host) in listOf(R.id.annList to "data.eastmoney.com", R.id.newsList to "finance.eastmoney.com")) {
            row(a, id, 0).performClick()
            val view = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(host, view.data!!.host)
        }
    }

    @Test fun sectorDetailShowsMetricsAndOpensConstituents() {
        val a = start(SectorDetailActivity::class.java, "code" to "BK1036", "name" to "半导体")
        until { count(a, R.id.recycler) > 0 }
        assertEquals("半导体", text(a, R.id.tvName))
        assertTrue(text(a, R.id.tvPct).endsWith("%"))
        assertTrue(text(a, R.id.tvInfo).startsWith("资金"))
        assertTrue(text(a, R.id.tvAnalysis).startsWith("量化评分"))
        assertTrue(text(a, R.id.tvIndicators).startsWith("MA5"))
        row(a, R.id.recycler, count(a, R.id.recycler) - 1)
        row(a, R.id.recycler, 0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(StockDetailActivity::class.java.name, next.component!!.className)
        // A constituent secid must be a 0 or 1 prefix, a dot and six digits.
        assertTrue(next.getStringExtra("secid")!!.matches(Regex("[01]\\.\\d{6}")))
    }
}
