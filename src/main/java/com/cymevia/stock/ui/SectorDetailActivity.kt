/*
 * Shows one sector board's detail screen. On create and on every swipe refresh, a coroutine bound
 * to the activity lifecycle fills the views in order: the board's live figures and score, then its
 * index K-line with indicators, then its constituent stocks. The refresh spinner is switched on
 * before loading and off once loading finishes or a non-cancellation error is caught. All data
 * comes through the MarketRepository created for this activity.
 */
package com.cymevia.stock.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.stock.analysis.BoardAnalyzer
import com.cymevia.stock.analysis.Indicators
import com.cymevia.stock.analysis.quant.QuantBoardScorer
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.Quote
import com.cymevia.stock.databinding.ActivitySectorDetailBinding
import com.cymevia.stock.ui.adapters.QuoteRowAdapter
import com.cymevia.stock.ui.adapters.Ui
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/** 板块详情：实时指标 + 量化评分 + 技术指标 + 成分股行情 */
class SectorDetailActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySectorDetailBinding
    private lateinit var repo: MarketRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySectorDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repo = MarketRepository(this)

        // Without a "code" extra the screen loads board "BK0475".
        val code = intent.getStringExtra("code") ?: "BK0475"
        val name = intent.getStringExtra("name") ?: ""
        // An empty or missing name shows the code as the title.
        binding.tvName.text = name.ifEmpty { code }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.swipe.setOnRefreshListener { load(code) }
        load(code)
    }

    private fun load(boardCode: String) {
        binding.swipe.isRefreshing = true
        lifecycleScope.launch {
            try {
                // 1) 从行业板块列表中找到自身实时指标
                val boards = repo.boards("industry", "f3", false, 200)
                // The board is matched only among the up to 200 industry boards returned. A code
                // outside that list leaves self null, but the K-line and constituents still load.
                val self = boards.firstOrNull { it.code == boardCode }
                if (self != null) {
                    val eva = BoardAnalyzer.analyze(self)
                    // For example, 1.5 becomes "+1.50%", and -0.3 becomes "-0.30%".
                    binding.tvPct.text = "%+.2f%%".format(self.changePct)
                    binding.tvPct.setTextColor(Ui.pctColor(self.changePct))
                    // Dividing by 10000 shows inflow in units of 万, so 12,345,678 prints as
                    // "+1235万".
                    binding.tvInfo.text = "资金%+.0f万 换手%.1f%% 涨%d/跌%d ｜ %s"
                        .format(self.mainInflow / 10000.0, self.turnover,
                            self.upCount, self.downCount, eva.leaderDesc)
                    // 量化评分
                    val qs = QuantBoardScorer.score(self)
                    // The risk line is appended only when the analyzer returns a non-null risk.
                    binding.tvAnalysis.text =
                        "量化评分 ${qs.score} 分（${qs.level}）：${qs.suggestion}" +
                        (eva.risk?.let { "\n风险提示：$it" } ?: "")
                } else {
                    binding.tvAnalysis.text = "板块实时行情暂缺，仅展示成分股"
                }

                // 2) 板块指数 K 线 + 技术指标
                val klineSecid = "90.$boardCode"
                // Any K-line failure becomes an empty list, so steps 2 and 3 continue.
                // Cancellation is rethrown first so that it still stops the coroutine.
                val bars = try { repo.kline(klineSecid, 120) } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
                if (bars.isNotEmpty()) {
                    binding.chart.setData(bars)
                    val ind = Indicators.snapshot(bars)
                    // When snapshot returns null, tvIndicators keeps whatever text it had before.
                    if (ind != null) {
                        binding.tvIndicators.text =
                            "MA5 %.2f MA10 %.2f MA20 %.2f\n".format(ind.ma5, ind.ma10, ind.ma20) +
                            "MACD DIF %.3f DEA %.3f 柱 %.3f\n".format(ind.macdDif, ind.macdDea, ind.macdHist) +
                            "KDJ K %.1f D %.1f J %.1f\n".format(ind.kdjK, ind.kdjD, ind.kdjJ) +
                            "RSI6 %.1f RSI12 %.1f RSI24 %.1f\n".format(ind.rsi6, ind.rsi12, ind.rsi24) +
                            "BOLL 上 %.2f 中 %.2f 下 %.2f".format(ind.bollUp, ind.bollMid, ind.bollDown)
                    }
                } else {
                    binding.tvIndicators.text = "K线数据暂不可用（数据源维护中，稍后重试）"
                }

                // 3) 成分股行情
                val stocks = repo.boardStocks(boardCode, 60)
                // Quote is built positionally, so argument order must match its constructor.
                // Fields that board stocks lack are filled with zeros or an empty string. Each
                // load replaces the adapter.
                binding.recycler.adapter = QuoteRowAdapter(
                    stocks.map {
                        // 总市值同时填入流通市值
                        Quote(
                            it.code, it.name, it.price, 0.0, it.changePct,
                            0.0, 0.0, 0.0, 0.0, 0L, 0.0, 0.0, it.turnover,
                            0.0, 0.0, 0.0, 0.0, it.totalMv, it.totalMv,
                            it.mainInflow, 0.0, "",
                        )
                    },
                    { q ->
                        startActivity(Intent(this@SectorDetailActivity, StockDetailActivity::class.java)
                            .putExtra("secid", q.secid).putExtra("name", q.name))
                    },
                    { q -> "资金%+.0f万".format(q.mainInflow / 10000.0) },
                )
            } catch (e: CancellationException) {
                // Rethrowing ends the coroutine here, so the spinner reset below does not run.
                throw e
            } catch (e: Exception) {
                // A failure in step 1 or 3 overwrites tvAnalysis with the error. Views already
                // filled by earlier steps stay as they are.
                binding.tvAnalysis.text = "加载失败：${e.message ?: ""}"
            }
            // This is reached after success or after a caught non-cancellation error.
            binding.swipe.isRefreshing = false
        }
    }
}
