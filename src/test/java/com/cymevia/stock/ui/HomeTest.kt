/*
 * Drives MainActivity's Home tab under Robolectric with a MarketStub server behind ApiClient. The
 * tests wait for the index tiles, hot boards and watchlist to fill, check their texts, then click
 * rows and read Robolectric's next started intent for its target class and extras. The data-source
 * test changes the override through the tvDataSource dialog and checks that the tiles empty and
 * then refill without restarting the activity.
 */
package com.cymevia.stock.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.R
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.rowView
import com.cymevia.stock.texts
import com.cymevia.stock.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.MarketStub

/** The Home tab's overview, watchlist and data-source setting against the market stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var stub: MarketStub

    @Before fun startStub() { stub = MarketStub.start(); ApiClient.setBaseOverride(stub.baseUrl) }
    @After fun stopStub() = stub.stop()

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Assumes every child of indexRow is a ViewGroup whose children are all TextViews; any other
     * view makes a cast throw.
     */
    private fun MainActivity.tiles(): List<TextView> = findViewById<LinearLayout>(R.id.indexRow).let { row ->
        (0 until row.childCount).flatMap { r -> (row.getChildAt(r) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView } } }
    }

    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun overviewTilesBreadthAndHotBoards() {
        val a = home()
        until { a.tiles().isNotEmpty() && a.list(R.id.boardList).adapter != null }
        val row = a.findViewById<LinearLayout>(R.id.indexRow)
        // The eight index tiles are split between two row groups.
        assertEquals(2, row.childCount)
        assertEquals(listOf("上证指数", "深证成指", "创业板指", "科创50", "北证50", "沪深300", "中证500", "中证全指"),
            a.tiles().map { it.text.lines()[0] })
        assertTrue(texts(a.findViewById(R.id.tvBreadth)).single().matches(Regex("""上涨 \d+ 家 ｜ 下跌 \d+ 家""")))
        // Tile 2 is 创业板指. Its click must send secid 0.399006 with isIndex set to true.
        a.tiles()[2].performClick()
        val index = shadowOf(a).nextStartedActivity
        assertEquals("0.399006", index.getStringExtra("secid")); assertTrue(index.getBooleanExtra("isIndex", false))

        assertEquals(5, a.list(R.id.boardList).adapter!!.itemCount)
        rowView(a.list(R.id.boardList), 0).performClick()
        val board = shadowOf(a).nextStartedActivity
        assertEquals(SectorDetailActivity::class.java.name, board.component!!.className)
        assertTrue(board.getStringExtra("code")!!.startsWith("BK"))
    }

    @Test
    fun watchlistRowsOpenStockDetail() {
        val a = home()
        until { (a.list(R.id.watchList).adapter?.itemCount ?: 0) > 0 }
        // DEFAULT_HOLDINGS pairs are (secid, name). After filtering out other texts, the names
        // must appear in the list in the same order.
        val names = WatchlistStore.DEFAULT_HOLDINGS.map { it.second }
        assertEquals(names, texts(a.findViewById(R.id.watchList)).filter { it in names })
        rowView(a.list(R.id.watchList), 3).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(StockDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(WatchlistStore.DEFAULT_HOLDINGS[3].first, detail.getStringExtra("secid"))
    }

    /** Home → 数据源: the dialog stores the URL, the label and the data follow it. */
    @Test
    fun dataSourceSettingRedirectsTheData() {
        val a = home()
        until { a.tiles().size == 8 }
        // Opens the source dialog, finds its first EditText depth first, enters the URL and
        // confirms. The idle lets the work posted by the confirm run before the test checks
        // anything.
        fun setSource(url: String) {
            a.findViewById<TextView>(R.id.tvDataSource).performClick()
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            fun edit(v: android.view.View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g ->
                (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
            edit(d.window!!.decorView)!!.setText(url)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Nothing is expected to answer on port 1, so the reload fails and the tiles must be
        // cleared.
        setSource("http://127.0.0.1:1")
        assertEquals("http://127.0.0.1:1", ApiClient.baseOverride())
        // The label must show the stored URL after the 本地 prefix.
        assertEquals("数据源：本地 http://127.0.0.1:1", a.findViewById<TextView>(R.id.tvDataSource).text.toString())
        until { a.tiles().isEmpty() }
        // Pointing back at the server must restore all eight tiles in the same activity.
        setSource(stub.baseUrl)
        until { a.tiles().size == 8 }
        assertEquals("数据源：本地 ${stub.baseUrl}", a.findViewById<TextView>(R.id.tvDataSource).text.toString())
    }
}
