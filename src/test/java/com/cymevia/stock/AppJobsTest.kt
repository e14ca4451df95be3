/*
 * Robolectric tests that launch MainActivity with ApiClient pointed at a MarketStub server, so
 * that every request is routed through the stub's base URL. They check the notification channels
 * and daily alarms made at start, tab switching and recreation, the monitor switch, the pre- and
 * post-market reports, the quant scan, text screening and the limit lists. Helpers drive the UI:
 * tab selects a bottom-nav item and waits for the fragment tagged "tab_" plus its entry name to
 * have a view, tapRow clicks a list row, and opened reads one extra from the next started
 * activity. Expected counts such as 6 limit-up and 2 limit-down stocks come from the stub's data.
 */
package com.cymevia.stock

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cymevia.stock.analysis.quant.QuantIndicators
import com.cymevia.stock.analysis.quant.QuantStrategies
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.service.HoldMonitorService
import com.cymevia.stock.service.ReportAlarmReceiver
import com.cymevia.stock.ui.HomeFragment
import com.cymevia.stock.ui.LimitListFragment
import com.cymevia.stock.ui.MainActivity
import com.cymevia.stock.ui.QuantFragment
import com.cymevia.stock.ui.ReportFragment
import com.cymevia.stock.ui.SectorDetailActivity
import com.cymevia.stock.ui.StockDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Calendar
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.MarketStub

/**
 * The start, the monitor switch and the report, quant and limit tabs: App + MainActivity launched as a
 * user starts them, data from the market stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    private lateinit var stub: MarketStub
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The override is set before any activity launches, so even the first request of each test
     * goes to the stub.
     */
    @Before fun startStub() { stub = MarketStub.start(); ApiClient.setBaseOverride(stub.baseUrl) }
    @After fun stopStub() = stub.stop()

    /**
     * setup() drives the activity through create, start, resume and visible, as when a user opens
     * the app.
     */
    private fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun MainActivity.tab(id: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id
        // The fragment's view appears only after the transaction runs, so until polls for it.
        until { supportFragmentManager.findFragmentByTag("tab_" + resources.getResourceEntryName(id))?.view != null }
        return supportFragmentManager.findFragmentByTag("tab_" + resources.getResourceEntryName(id))!!
    }

    /**
     * Only visible fragments count, so a hidden tab still held by the manager is ignored.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible }

    private fun Fragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)

    /** Lays the window out and taps row [i] of list [id]. */
    private fun Fragment.tapRow(id: Int, i: Int) = rowView(list(id), i).performClick()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees a newer start; it
     * yields null when nothing started or the started activity is another class.
     */
    private fun MainActivity.opened(cls: Class<*>, key: String): String? =
        shadowOf(this).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.getStringExtra(key)

    @Test
    fun startChannelsAlarmsTabsAndRecreation() {
        val channels = shadowOf(app.getSystemService(NotificationManager::class.java)).notificationChannels
        // App start must create exactly these three channel ids.
        assertEquals(setOf("guxi_report", "guxi_monitor", "guxi_alert"), channels.map { it.id }.toSet())
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Each alarm must repeat daily, target ReportAlarmReceiver and first fire on a weekday;
        // the map is keyed by the pre extra, so two entries also prove the two alarms differ in
        // it.
        val times = alarms.associate { a ->
            assertEquals(AlarmManager.INTERVAL_DAY, a.intervalMs)
            val i = shadowOf(a.operation).savedIntent
            assertEquals(ReportAlarmReceiver::class.java.name, i.component?.className)
            val c = Calendar.getInstance().apply { timeInMillis = a.triggerAtMs }
            assertTrue(c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
            i.getBooleanExtra("pre", false) to "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
        }
        assertEquals(2, alarms.size); assertEquals(mapOf(true to "08:10", false to "15:10"), times)

        val ctl = launch()
        val a = ctl.get()
        assertEquals(R.id.nav_home, a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertTrue(a.shown().single() is HomeFragment)
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(a).lastRequestedPermission.requestedPermissions)
        // -1 marks the tabs that are not a ReportFragment; 0 and 1 are the mode arguments expected
        // for the pre- and post-market reports.
        val expected = listOf(R.id.nav_pre to 0, R.id.nav_quant to -1, R.id.nav_post to 1, R.id.nav_limit to -1)
        for ((id, mode) in expected) {
            val f = a.tab(id)
            // After each switch, exactly the selected fragment is visible.
            assertEquals(listOf(f), a.shown())
            when (mode) {
                -1 -> assertTrue(f is QuantFragment || f is LimitListFragment)
                else -> assertEquals(mode, (f as ReportFragment).requireArguments().getInt("mode"))
            }
        }
        assertTrue(a.shown().single() is LimitListFragment)

        // Recreation must keep the limit tab selected, not fall back to home, and switching to
        // home must still work afterwards.
        ctl.recreate()
        val b = ctl.get()
        until { b.shown().isNotEmpty() }
        assertEquals(R.id.nav_limit, b.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertTrue(b.shown().single() is LimitListFragment)
        assertTrue(b.tab(R.id.nav_home) is HomeFragment && b.shown().single() is HomeFragment)
    }

    @Test
    fun monitorSwitchAndAutoOn() {
        val watch = WatchlistStore(app)
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // An empty watchlist leaves the switch nothing to monitor.
        watch.replaceAll(emptyList())
        var a = launch().get()
        val sw = a.findViewById<CompoundButton>(R.id.switchMonitor)
        sw.isChecked = true                                  // empty watchlist: reverted with a toast
        assertFalse(sw.isChecked); assertEquals("请先添加持仓/自选股", ShadowToast.getTextOfLatestToast())
        // Neither a service start nor a saved on-state may follow the refused switch.
        assertNull(shadowApp.nextStartedService); assertFalse(HoldMonitorService.isOn(app))

        // With one holding, turning on starts HoldMonitorService and isOn reports true; turning
        // off stops it and isOn reports false.
        watch.add("1.688521", "芯原股份")
        sw.isChecked = true
        assertEquals(HoldMonitorService::class.java.name, shadowApp.nextStartedService.component?.className)
        assertTrue(HoldMonitorService.isOn(app))
        sw.isChecked = false
        assertEquals(HoldMonitorService::class.java.name, shadowApp.nextStoppedService.component?.className)
        assertFalse(HoldMonitorService.isOn(app))

        // First start with holdings and no choice made yet: onStart turns monitoring on once.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit()
        val ctl = launch()
        a = ctl.get()
        assertTrue(HoldMonitorService.isOn(app))
        assertEquals(HoldMonitorService::class.java.name, shadowApp.nextStartedService.component?.className)
        // The Home switch shows the state the app just chose.
        assertTrue("switch shows off while monitoring is on", a.findViewById<CompoundButton>(R.id.switchMonitor).isChecked)
        a.findViewById<CompoundButton>(R.id.switchMonitor).isChecked = false
        ctl.pause().stop().start()                          // user chose off: not turned on again
        assertFalse(HoldMonitorService.isOn(app))
    }

    @Test
    fun preMarketReport() {
        val f = launch().get().tab(R.id.nav_pre)
        // Waits up to 60,000 ms for 盘前要点, then reads the texts once.
        until(60_000, "pre-market report") { "盘前要点" in texts(f.requireView(), height = 30_000) }
        val t = texts(f.requireView(), height = 30_000)
        for (title in listOf("大盘环境（最新）", "涨跌家数", "龙头个股操作建议", "跌停观察", "盘前要点"))
            assertTrue(title, title in t)
        // These titles carry counts or sources after them, so only their starts are checked.
        for (prefix in listOf("热门板块领涨（Top 8）", "涨停梯队观察（", "跌幅板块分析（Top 8）", "竞价异动（同花顺 thsdk，共 "))
            assertTrue(prefix, t.any { it.startsWith(prefix) })
        // Advice for the leaders of the top 5 industry boards.
        val advice = t.subList(t.indexOf("龙头个股操作建议"), t.indexOfFirst { it.startsWith("涨停梯队观察") })
        // Each advice line is a name, a six-digit code in brackets, two spaces, a word, a score
        // ending in 分 and ｜ with more text; exactly five such lines must appear.
        assertEquals(5, advice.count { Regex(""".+\(\d{6}\) {2}\S+ \d+分 ｜.+""").matches(it) })
        // The stub's pool holds one stock with 3 boards and three with one board.
        assertTrue(t.any { it.startsWith("3 板 × 1 家：沪电股份(3板)") })
        assertTrue(t.any { it.startsWith("1 板 × 3 家：") })
    }

    @Test
    fun postMarketReport() {
        val f = launch().get().tab(R.id.nav_post)
        until(60_000, "post-market report") { "次日展望" in texts(f.requireView(), height = 30_000) }
        val t = texts(f.requireView(), height = 30_000)
        // The counts 6 and 2 match the stub's limit-up and limit-down pools, which
        // limitListWithCacheFallback checks as well.
        for (title in listOf("大盘复盘", "市场情绪", "热门板块复盘", "跌幅榜板块分析", "涨停复盘（共 6 家）", "跌停复盘（共 2 家）", "自选股复盘", "次日展望"))
            assertTrue(title, title in t)
        val review = t.subList(t.indexOf("自选股复盘"), t.indexOf("次日展望"))
        // ReportFragment scores at most the first 8 entries.
        for ((secid, name) in WatchlistStore.DEFAULT_HOLDINGS.take(8))
            // Each line must start with name(code), where code is the secid after the dot
            // (1.688521 gives 688521), and hold a score followed by ｜.
            assertTrue(name, review.any { it.startsWith("$name(${secid.substringAfter('.')})") && "分 ｜" in it })
        // The breadth line starts with 上涨 and holds ——.
        assertTrue(t.any { it.startsWith("上涨 ") && "—— " in it })
    }

    @Test
    fun quantTab() {
        val a = launch().get()
        val f = a.tab(R.id.nav_quant)
        val v = f.requireView()
        // Waits up to 90,000 ms for the scan to finish.
        until(90_000, "quant scan") { v.findViewById<TextView>(R.id.tvScanState).text.startsWith("扫描完成") }
        val state = v.findViewById<TextView>(R.id.tvScanState).text.toString()
        assertTrue(state, state.startsWith("扫描完成：候选 30 只"))
        // Top-8 board scores, best first; a tap opens the sector.
        assertEquals(8, f.list(R.id.boardList).adapter!!.itemCount)
        val scores = (0 until 8).map { rowView(f.list(R.id.boardList), it)
            .findViewById<TextView>(R.id.tvScore).text.toString().removeSuffix("分").toInt() }
        // Scores read from the rows, with 分 stripped, must already be in descending order.
        assertEquals(scores.sortedDescending(), scores)
        f.tapRow(R.id.boardList, 0)
        // The tap must open SectorDetailActivity with a board code starting with BK.
        assertTrue(a.opened(SectorDetailActivity::class.java, "code")!!.startsWith("BK"))
        // Multi-factor list: its title shows exactly when it has rows.
        val multi = f.list(R.id.multiList).adapter!!.itemCount
        assertEquals(multi > 0, v.findViewById<View>(R.id.tvMultiTitle).visibility == View.VISIBLE)
        // The count in the state line is checked unless the list holds exactly 10 rows.
        assertTrue(state.contains("多因子共振 $multi 只") || multi == 10)
        // One card per strategy; the counts add up to the state line.
        val cards = v.findViewById<LinearLayout>(R.id.strategyList)
        // One card per strategy, in the order of QuantStrategies.all.
        assertEquals(QuantStrategies.all.map { it.name },
            (0 until cards.childCount).map { cards.getChildAt(it).findViewById<TextView>(R.id.tvStrategyName).text.toString() })
        val counts = (0 until cards.childCount).map {
            cards.getChildAt(it).findViewById<TextView>(R.id.tvStrategyCount).text.toString().removeSuffix(" 个信号").toInt() }
        // The per-card counts, parsed by stripping " 个信号", must add up to the total in the state
        // line.
        assertTrue(state.contains("命中信号 ${counts.sum()} 条"))
        val hit = counts.indexOfFirst { it > 0 }
        assertTrue("no strategy hit on the stand-in's market", hit >= 0)
        cards.getChildAt(hit).findViewById<TextView>(R.id.tvStrategyMore).performClick()
        // Idling the main looper lets the dialog posted by the tap show before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).any { it.startsWith("${QuantStrategies.all[hit].name} ｜ ${counts[hit]} 个信号") })
        assertEquals(QuantIndicators.indicatorDocs.size, v.findViewById<LinearLayout>(R.id.docList).childCount)
    }

    @Test
    fun wencaiScreening() {
        val a = launch().get()
        val v = a.tab(R.id.nav_quant).requireView()
        val f = a.supportFragmentManager.findFragmentByTag("tab_nav_quant")!!
        val state = v.findViewById<TextView>(R.id.tvWencaiState)
        // A query through the stub's screening endpoint must give 6 rows and a state line naming
        // the source.
        v.findViewById<EditText>(R.id.etWencai).setText("涨停，非ST")
        v.findViewById<View>(R.id.btnWencai).performClick()
        until(what = "wencai rows") { state.text.startsWith("问财结果") }
        assertEquals("问财结果 6 条（数据源：同花顺）", state.text.toString())
        assertEquals(6, f.list(R.id.wencaiList).adapter!!.itemCount)
        f.tapRow(R.id.wencaiList, 0)
        // The secid passed on must be 0 or 1, a dot and six digits.
        assertTrue(a.opened(StockDetailActivity::class.java, "secid")!!.matches(Regex("""[01]\.\d{6}""")))
        // A query of spaces brings back the prompt 请输入选股条件 instead of results.
        v.findViewById<EditText>(R.id.etWencai).setText("  ")
        v.findViewById<View>(R.id.btnWencai).performClick()
        assertTrue(state.text.startsWith("请输入选股条件"))
    }

    @Test
    fun limitListWithCacheFallback() {
        val a = launch().get()
        val f = a.tab(R.id.nav_limit)
        val v = f.requireView()
        val summary = v.findViewById<TextView>(R.id.tvSummary)
        until(what = "limit-up list") { summary.text.startsWith("涨停 ") }
        // Six stocks, three with a first board, and a top streak of three boards.
        assertTrue(summary.text.toString(), summary.text.startsWith("涨停 6 家 ｜ 首板 3 ｜ 最高 3 连板 ｜ "))
        assertEquals(6, f.list(R.id.recycler).adapter!!.itemCount)
        // In the first row, the board count is the second text after the name.
        assertEquals(listOf("沪电股份", "3板"), texts(v).dropWhile { it != "沪电股份" }.let { listOf(it[0], it[2]) })
        f.tapRow(R.id.recycler, 0)
        assertEquals("0.002463", a.opened(StockDetailActivity::class.java, "secid"))

        val tabs = v.findViewById<TabLayout>(R.id.tabs)
        // Tab 1 switches the list to limit-down stocks.
        tabs.getTabAt(1)!!.select()
        until(what = "limit-down list") { summary.text.startsWith("跌停 ") }
        assertTrue(summary.text.startsWith("跌停 2 家，需规避跌停潮板块"))
        assertEquals(2, f.list(R.id.recycler).adapter!!.itemCount)
        assertTrue(texts(v).containsAll(listOf("华域汽车", "2连跌", "国轩高科", "跌停")))
        f.tapRow(R.id.recycler, 0)
        assertTrue(a.opened(StockDetailActivity::class.java, "secid")!!.matches(Regex("""[01]\.\d{6}""")))

        // The pool source fails: the list comes from the cache the first load wrote.
        stub.failingHosts += "push2ex.eastmoney.com"
        tabs.getTabAt(0)!!.select()
        until(what = "cached limit-up list") { summary.text.startsWith("涨停 ") }
        assertTrue(summary.text.toString(), summary.text.startsWith("涨停 6 家 ｜ 首板 3 ｜ 最高 3 连板"))
        assertEquals(6, f.list(R.id.recycler).adapter!!.itemCount)

        // A 跌停榜 load still fetching when the user goes back to 涨停榜 ends last, and is dropped.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { slow ->
            slow.soTimeout = 30_000
            // A listening socket that never answers holds the 跌停 request opened next.
            ApiClient.setBaseOverride("http://127.0.0.1:${slow.localPort}")
            tabs.getTabAt(1)!!.select()
            // Accepts connections until one whose request line names getTopicDTPool, so the held
            // socket is the 跌停 fetch.
            val held = generateSequence { slow.accept() }.first { "getTopicDTPool" in it.getInputStream().bufferedReader().readLine() }
            // Back on the stub, selecting tab 0 starts a newer 涨停 load that finishes before the
            // held one.
            ApiClient.setBaseOverride(stub.baseUrl)
            tabs.getTabAt(0)!!.select()
            until(what = "limit-up reload") { !v.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing }
            slow.close(); held.close()                      // the fetch (and its one retry) fails
            // Waiting 3,000 ms for the summary to lose its 涨停 start must time out; if it
            // succeeded, the stale 跌停 load would have replaced the list.
            assertFalse("the older 跌停 load replaced the list",
                runCatching { until(3_000) { !summary.text.startsWith("涨停 ") } }.isSuccess)
            // The list still holds the 6 limit-up rows.
            assertEquals(6, f.list(R.id.recycler).adapter!!.itemCount)
        }
    }
}
