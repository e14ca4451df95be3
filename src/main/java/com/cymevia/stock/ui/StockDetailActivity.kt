/*
 * Shows one security's detail screen, with a header quote, a switchable chart, an analysis report,
 * a watchlist toggle and company (F10) sections. onCreate reads secid, name and isIndex from the
 * intent, wires the controls, then calls load(). load() fetches the quote and bars in parallel and
 * fills the header and chart. For an index it builds the report from Indicators; otherwise it uses
 * StockReviewBuilder. loadF10() separately fetches the profile, announcements and news. The chart
 * controls keep their choices in fields, and every change goes through loadChart() and
 * refreshChipStyles(). All coroutines run in lifecycleScope.
 */
package com.cymevia.stock.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.stock.R
import com.cymevia.stock.analysis.Indicators
import com.cymevia.stock.analysis.ReportLine
import com.cymevia.stock.analysis.ReportSection
import com.cymevia.stock.analysis.StockReviewBuilder
import com.cymevia.stock.data.Announcement
import com.cymevia.stock.data.F10Profile
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.StockNews
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.databinding.ActivityStockDetailBinding
import com.cymevia.stock.ui.adapters.AnnouncementRowAdapter
import com.cymevia.stock.ui.adapters.NewsRowAdapter
import com.cymevia.stock.ui.adapters.ReportAdapter
import com.cymevia.stock.ui.adapters.Ui
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class StockDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStockDetailBinding
    /**
     * Shared by load(), loadChart() and the F10 fetches; it is created in onCreate, so it must not
     * be touched before that.
     */
    internal lateinit var repo: MarketRepository
    private lateinit var watch: WatchlistStore

    /**
     * Expected as "market.code": loadF10 uses the part after the first '.' as the plain code.
     */
    internal var secid = ""
    internal var stockName = ""
    /**
     * Read from the store once in load(), then only flipped locally by the watch button.
     */
    private var inWatch = false
    private var isIndex = false

    private var mainInd = "MA"       // "MA" | "BOLL"
    private var subInd = "VOL"       // "VOL" | "MACD" | "KDJ" | "RSI"

    /**
     * Number of bars requested for day and week periods only; minute periods always request 320 in
     * loadChart.
     */
    private var klineLimit = 120
    private var klinePeriod = "D"    // K线周期
    private var modeKline = true     // K线/分时

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStockDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repo = MarketRepository(this)
        watch = WatchlistStore(this)

        // Without an extra the screen falls back to a fixed default secid rather than failing.
        secid = intent.getStringExtra("secid") ?: "1.600519"
        stockName = intent.getStringExtra("name") ?: ""
        isIndex = intent.getBooleanExtra("isIndex", false)
        binding.tvCode.text = secid
        binding.recycler.layoutManager = LinearLayoutManager(this)

        setupChartControls()

        binding.btnWatch.setOnClickListener {
            // The store gets the secid as the name when no name was passed in and the quote has
            // not yet filled it in.
            if (inWatch) watch.remove(secid) else watch.add(secid, stockName.ifEmpty { secid })
            inWatch = !inWatch
            updateWatchButton()
        }
        load()
    }

    private fun setupChartControls() {
        // The K-line view shows first, so its tab starts selected and 分时 can be tapped.
        binding.tabMode.getTabAt(1)?.select()
        binding.tabMode.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                // Tab 1 is the K-line view and any other position is the minute view, so both
                // views, the indicator row and the range row switch together.
                modeKline = tab.position == 1
                binding.chart.visibility = if (modeKline) View.VISIBLE else View.GONE
                binding.minuteChart.visibility = if (modeKline) View.GONE else View.VISIBLE
                binding.indicatorRow.visibility = if (modeKline) View.VISIBLE else View.GONE
                binding.rangeRow.visibility = if (modeKline) View.VISIBLE else View.GONE
                // Each tab switch refetches, so the visible chart always matches the chosen mode.
                loadChart()
            }
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
        })

        binding.chipMainMA.setOnClickListener { setMain("MA") }
        binding.chipMainBoll.setOnClickListener { setMain("BOLL") }
        binding.chipSubVol.setOnClickListener { setSub("VOL") }
        binding.chipSubMacd.setOnClickListener { setSub("MACD") }
        binding.chipSubKdj.setOnClickListener { setSub("KDJ") }
        binding.chipSubRsi.setOnClickListener { setSub("RSI") }
        // K线周期 + 取样范围
        binding.chipR1m.setOnClickListener { setRange(30) }
        binding.chipR3m.setOnClickListener { setRange(60) }
        binding.chipR6m.setOnClickListener { setRange(120) }
        binding.chipR1y.setOnClickListener { setRange(250) }
        binding.chipKDay.setOnClickListener { setPeriod("D") }
        binding.chipKWeek.setOnClickListener { setPeriod("W") }
        binding.chipK60.setOnClickListener { setPeriod("60") }
        binding.chipK30.setOnClickListener { setPeriod("30") }
        binding.chipK15.setOnClickListener { setPeriod("15") }
        binding.chipK5.setOnClickListener { setPeriod("5") }
        binding.chipK1.setOnClickListener { setPeriod("1") }
        // Applies the initial highlight from the field defaults (MA, VOL, 120, D).
        refreshChipStyles()
    }

    private fun setMain(ind: String) {
        mainInd = ind
        // Only changes how the existing data is drawn; no refetch is needed.
        binding.chart.setMainIndicator(ind)
        refreshChipStyles()
    }

    private fun setSub(ind: String) {
        subInd = ind
        binding.chart.setSubIndicator(ind)
        refreshChipStyles()
    }

    private fun setPeriod(period: String) {
        klinePeriod = period
        // 取样范围仅对日/周线有意义
        binding.rangeRow.visibility = if (period == "D" || period == "W") View.VISIBLE else View.GONE
        loadChart()
        refreshChipStyles()
    }


    /**
     * Refetches even for minute periods, where the new limit has no effect until day or week is
     * chosen.
     */
    private fun setRange(limit: Int) { klineLimit = limit; loadChart(); refreshChipStyles() }

    /**
     * The selected chip gets a red background with Ui.up text; unselected chips get gray with
     * Ui.flat text.
     */
    private fun styleChip(chip: TextView, selected: Boolean) {
        chip.setBackgroundResource(if (selected) R.drawable.bg_round_red else R.drawable.bg_round_gray)
        chip.setTextColor(if (selected) Ui.up else Ui.flat)
    }

    /**
     * Derives every chip's look from the state fields, so each group highlights exactly the chip
     * whose value is stored.
     */
    private fun refreshChipStyles() {
        styleChip(binding.chipMainMA, mainInd == "MA")
        styleChip(binding.chipMainBoll, mainInd == "BOLL")
        styleChip(binding.chipSubVol, subInd == "VOL")
        styleChip(binding.chipSubMacd, subInd == "MACD")
        styleChip(binding.chipSubKdj, subInd == "KDJ")
        styleChip(binding.chipSubRsi, subInd == "RSI")
        styleChip(binding.chipR1m, klineLimit == 30)
        styleChip(binding.chipR3m, klineLimit == 60)
        styleChip(binding.chipR6m, klineLimit == 120)
        styleChip(binding.chipR1y, klineLimit == 250)
        styleChip(binding.chipKDay, klinePeriod == "D")
        styleChip(binding.chipKWeek, klinePeriod == "W")
        styleChip(binding.chipK60, klinePeriod == "60")
        styleChip(binding.chipK30, klinePeriod == "30")
        styleChip(binding.chipK15, klinePeriod == "15")
        styleChip(binding.chipK5, klinePeriod == "5")
        styleChip(binding.chipK1, klinePeriod == "1")
    }

    private fun loadChart() {
        lifecycleScope.launch {
            // Cancellation is rethrown so lifecycleScope can stop the coroutine; any other failure
            // is swallowed and the chart keeps what it showed.
            try {
                if (modeKline) {
                    // Maps the period to the repository's klt code: minute periods keep their
                    // number, "W" becomes 102, and "D" or anything else becomes 101.
                    val klt = when (klinePeriod) { "1"->1; "5"->5; "15"->15; "30"->30; "60"->60; "W"->102; else->101 }
                    // Example: "W" gives 102, so the limit is klineLimit (for instance 250); "15"
                    // gives 15, so the limit is 320.
                    val limit = when (klt) { 101,102 -> klineLimit; else -> 320 }
                    val bars = repo.kline(secid, limit, klt)
                    binding.chart.setData(bars)
                    // The chosen indicators are applied again after each setData so the redrawn
                    // chart keeps them.
                    binding.chart.setMainIndicator(mainInd)
                    binding.chart.setSubIndicator(subInd)
                    // Ends here so the minute-chart branch below runs only in minute mode.
                    return@launch
                }
                // 分时
                val trends = try { repo.trends(secid) } catch (_: Exception) { emptyList() }
                // A failed trends fetch gives an empty list and clears the chart instead of
                // aborting.
                binding.minuteChart.points = trends
                val q = try { repo.quote(secid) } catch (_: Exception) { null }
                // A failed quote leaves the previous prevClose in place.
                q?.let { binding.minuteChart.prevClose = it.prevClose }
            } catch (e: CancellationException) { throw e } catch (_: Exception) { /* 加载失败时保持原图 */ }
        }
    }

    private fun updateWatchButton() {
        // Text follows inWatch, so it must be called after every change to that flag.
        binding.btnWatch.setText(if (inWatch) R.string.watch_remove else R.string.watch_add)
    }

    /**
     * The launched block runs later; the watch-state check and loadF10() below run at once, before
     * any fetch completes.
     */
    private fun load() {
        lifecycleScope.launch {
            try {
                // coroutineScope rethrows a failed fetch here, where the catch below handles it.
                val (q, bars) = coroutineScope {
                    // The quote and the 320 bars load concurrently. This kline call passes no
                    // period, unlike loadChart.
                    val qd = async { repo.quote(secid) }
                    val kd = async { repo.kline(secid, 320) }
                    qd.await() to kd.await()
                }
                // A name from the intent wins; the quote's name is used only when none was given.
                if (stockName.isEmpty()) stockName = q.name

                binding.tvName.text = stockName
                binding.tvIndustry.text = q.industry.ifEmpty { " " }
                binding.tvPrice.text = "%.2f".format(q.price)
                binding.tvPrice.setTextColor(Ui.pctColor(q.changePct))
                // Example: changePct 1.234 and change 0.5 render as "+1.23%  +0.50".
                binding.tvPct.text = "%+.2f%%  %+.2f".format(q.changePct, q.change)
                binding.tvPct.setTextColor(Ui.pctColor(q.changePct))
                // This is the chart's first data, because the initial tab selection happens before
                // the listener exists and so never calls loadChart.
                binding.chart.setData(bars)

                // Indexes get no score. Their report is built here from raw indicators and the
                // quote.
                if (isIndex) {
                    binding.tvScore.text = ""
                    binding.tvLevel.text = "指数技术分析（仅供参考）"
                    binding.tvLevel.setTextColor(Ui.blue)
                    // A null snapshot leaves the indicator section empty.
                    val ind = Indicators.snapshot(bars)
                    val overview = listOf(
                        ReportLine("最新 " + "%.2f".format(q.price) + "  " + "%+.2f%%".format(q.changePct) + "  " + "%+.2f".format(q.change),
                            if (q.changePct >= 0) "涨" else "跌"),
                        ReportLine("开 " + "%.2f".format(q.open) + " 高 " + "%.2f".format(q.high) +
                                " 低 " + "%.2f".format(q.low) + " 昨收 " + "%.2f".format(q.prevClose))
                    )
                    val indLines = if (ind == null) emptyList() else {
                        // 1 and -1 pick the two alignment labels; any other value gets no label.
                        val align = Indicators.maAlignment(ind)
                        // The labels use these thresholds: DIF above DEA (equal counts as not
                        // above), J over 100 or under 0, and RSI6 over 80 or under 20. The range
                        // position is (price - low20) / (high20 - low20) * 100. For example, low
                        // 10, high 12 and price 11.5 give 75%. When high20 is not above low20, "-"
                        // is shown instead of dividing by zero.
                        listOf(
                            ReportLine("MA5 %.2f  MA10 %.2f  MA20 %.2f  MA60 %.2f".format(ind.ma5, ind.ma10, ind.ma20, ind.ma60),
                                when (align) { 1 -> "多头"; -1 -> "空头"; else -> null }),
                            ReportLine("MACD DIF %.3f  DEA %.3f  柱 %.3f".format(ind.macdDif, ind.macdDea, ind.macdHist),
                                if (ind.macdDif > ind.macdDea) "金叉" else "死叉"),
                            ReportLine("KDJ K %.1f  D %.1f  J %.1f".format(ind.kdjK, ind.kdjD, ind.kdjJ),
                                when { ind.kdjJ > 100 -> "超买"; ind.kdjJ < 0 -> "超卖"; else -> null }),
                            ReportLine("RSI6 %.1f  RSI12 %.1f  RSI24 %.1f".format(ind.rsi6, ind.rsi12, ind.rsi24),
                                when { ind.rsi6 > 80 -> "超买"; ind.rsi6 < 20 -> "超卖"; else -> null }),
                            ReportLine("BOLL 上 %.2f 中 %.2f 下 %.2f".format(ind.bollUp, ind.bollMid, ind.bollDown)),
                            ReportLine("20日区间 " + "%.2f".format(ind.low20) + " ~ " + "%.2f".format(ind.high20) +
                                "，现价位于 " + (if (ind.high20 > ind.low20)
                                    "%.0f%%".format((q.price - ind.low20) / (ind.high20 - ind.low20) * 100) else "-"))
                        )
                    }
                    binding.recycler.adapter = ReportAdapter(listOf(
                        ReportSection("行情概览", overview),
                        ReportSection("技术指标", indLines)
                    ))
                    // Skips the scored review, which applies only to non-index securities.
                    return@launch
                }

                val review = StockReviewBuilder.build(q, bars)
                // A null review is shown as no score and an empty report.
                if (review == null) {
                    binding.tvScore.text = ""
                    binding.tvLevel.text = "K线数据不足，暂无法评分（次新股或数据源暂缺）"
                    binding.tvLevel.setTextColor(Ui.flat)
                    binding.recycler.adapter = ReportAdapter(emptyList())
                    return@launch
                }

                // 评分
                binding.tvScore.text = "综合评分 " + review.score.score + " 分（" + review.score.level + "）"
                // Only the first reason is shown, or nothing when the list is empty.
                binding.tvLevel.text = "操作评级：" + review.score.level + " ｜ " + review.score.reasons.firstOrNull().orEmpty()
                // An unknown level string falls back to the flat color.
                val lvColor = when (review.score.level) {
                    "买入" -> Ui.up; "关注" -> Ui.blue; "回避" -> Ui.down; else -> Ui.flat
                }
                binding.tvLevel.setTextColor(lvColor)

                // The advice is a single line, so it is wrapped in a one-item list to form its own
                // section.
                binding.recycler.adapter = ReportAdapter(listOf(
                    ReportSection("行情概览", review.overview),
                    ReportSection("技术指标", review.indicators),
                    ReportSection("信号", review.signals),
                    ReportSection("建议", listOf(review.advice))
                ))
            } catch (e: CancellationException) { throw e } catch (e: Exception) {
                // Only the level text reports the error; views filled before the failure keep
                // their values.
                binding.tvLevel.text = "加载失败：" + (e.message ?: "")
            }
        }
        // Runs synchronously, so the button is correct even if the quote fetch later fails.
        inWatch = watch.contains(secid); updateWatchButton()

        loadF10()
    }

    private fun loadF10() {
        // "1.600519" becomes "600519"; a secid with no '.' is used whole.
        val code = secid.substringAfter('.')
        lifecycleScope.launch {
            // The three fetches run concurrently but are rendered in a fixed order, so a slow
            // profile delays the other two lists.
            val pd = async { fetchProfile() }
            val ad = async { fetchAnnouncements(code) }
            val nd = async { fetchNews(code) }
            renderProfile(pd.await())
            renderAnnouncements(ad.await())
            renderNews(nd.await())
        }
    }

    private fun renderProfile(p: F10Profile?) {
        // A null profile shows a placeholder and nothing else.
        if (p == null) { binding.tvProfile.text = "暂无公司资料"; return }
        val sb = StringBuilder()
        sb.append("公司全称：").append(p.orgName)
        // Skips a former name that is empty or the literal text "null".
        if (p.formerName.isNotEmpty() && p.formerName != "null") sb.append("\n曾用名：").append(p.formerName)
        sb.append("\n板块：").append(p.securityType).append(" ｜ ").append(p.market)
        sb.append("\n行业（东财）：").append(p.emIndustry)
        sb.append("\n行业（证监会）：").append(p.industry)
        if (p.regCapital.isNotEmpty()) sb.append("\n注册资本：").append(p.regCapital).append(" 万元")
        if (p.empNum.isNotEmpty()) sb.append(" ｜ 员工：").append(p.empNum).append(" 人")
        sb.append("\n董事长：").append(p.chairman).append(" ｜ 总经理：").append(p.president)
        sb.append("\n董秘：").append(p.secretary).append(" ｜ 法人：").append(p.legalPerson)
        sb.append("\n电话：").append(p.tel).append(" ｜ 传真：").append(p.fax)
        sb.append("\n邮箱：").append(p.email).append(" ｜ 官网：").append(p.web)
        // Shown only when the address is present; the province is prefixed without its own check.
        if (p.address.isNotEmpty()) sb.append("\n地址：").append(p.province).append(" ").append(p.address)
        if (p.lawFirm.isNotEmpty()) sb.append("\n律师事务所：").append(p.lawFirm)
        if (p.accountFirm.isNotEmpty()) sb.append("\n会计师事务所：").append(p.accountFirm)
        if (p.orgProfile.isNotEmpty()) sb.append("\n\n【公司简介】\n").append(p.orgProfile)
        if (p.businessScope.isNotEmpty()) sb.append("\n\n【经营范围】\n").append(p.businessScope)
        binding.tvProfile.text = sb.toString()
    }

    private fun renderAnnouncements(list: List<Announcement>) {
        // The layout manager is set on every call, so each render starts from a fresh one.
        binding.annList.layoutManager = LinearLayoutManager(this)
        // An empty list removes the adapter. Otherwise at most the first 10 items are shown, and
        // tapping one opens its url.
        binding.annList.adapter = if (list.isEmpty()) null else
            AnnouncementRowAdapter(list.take(10)) { openUrl(it.url) }
    }

    private fun renderNews(list: List<StockNews>) {
        binding.newsList.layoutManager = LinearLayoutManager(this)
        // Newest first by date, then at most 15 rows; an empty list still gets an (empty) adapter.
        val sorted = list.sortedByDescending { it.date }
        binding.newsList.adapter = NewsRowAdapter(sorted.take(15)) { openUrl(it.url) }
    }

    /**
     * Converts dp to pixels, truncating; with density 2.75, 8 dp gives 22 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
    /**
     * Empty urls are ignored. If no activity can handle the view intent, the exception is caught
     * and a toast is shown.
     */
    private fun openUrl(url: String) {
        if (url.isEmpty()) return
        try { startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
        catch (e: Exception) { android.widget.Toast.makeText(this, "无法打开链接", android.widget.Toast.LENGTH_SHORT).show() }
    }
}
