/*
 * Shows either a pre-market analysis or a post-market review, chosen by the integer "mode"
 * argument that newInstance stores. Setting up the view and each pull-to-refresh both call load,
 * which runs buildSections and puts the result in a fresh ReportAdapter, or a single failure
 * section if it throws. buildSections fetches indices, market breadth, rising and falling industry
 * boards and the limit-up and limit-down pools in parallel, with each source falling back to empty
 * or null on error. It then scores leader stocks through buildLeaderScores and hands everything to
 * the matching report builder. In pre-market mode it also appends an auction-anomaly section.
 */
package com.cymevia.stock.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.stock.analysis.LeaderAdvisor
import com.cymevia.stock.analysis.LeaderScore
import com.cymevia.stock.analysis.MarketDataBundle
import com.cymevia.stock.analysis.PostMarketReport
import com.cymevia.stock.analysis.PreMarketReport
import com.cymevia.stock.analysis.ReportLine
import com.cymevia.stock.analysis.ReportSection
import com.cymevia.stock.analysis.StockScorer
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.ThsApi
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.data.secidOf
import com.cymevia.stock.databinding.FragmentReportBinding
import com.cymevia.stock.ui.adapters.ReportAdapter
import com.cymevia.stock.util.TimeUtil
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** 报告页：盘前分析 / 盘后复盘 + 热点龙头专属建议。 */
class ReportFragment : Fragment() {

    private var _binding: FragmentReportBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var repo: MarketRepository
    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was built
     * without arguments, and a missing key means pre-market.
     */
    private val mode: Int get() = requireArguments().getInt("mode", MODE_PRE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repo = MarketRepository(requireContext())
        binding.tvHeader.text = if (mode == MODE_PRE) "盘前分析 ${LocalDate.now()}" else "盘后复盘 ${LocalDate.now()}"
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        binding.swipe.isRefreshing = true
        // The coroutine is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val sections = buildSections()
                binding.recycler.adapter = ReportAdapter(sections)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                binding.recycler.adapter = ReportAdapter(
                    listOf(ReportSection("加载失败", listOf(ReportLine("网络异常或数据源不可用：${e.message ?: ""}", "风险")))))
            }
            // Reached after both success and the failure branch, but not after cancellation.
            binding.swipe.isRefreshing = false
        }
    }

    private suspend fun buildSections(): List<ReportSection> = coroutineScope {
        val isPre = mode == MODE_PRE
        // 目标交易日：当前处于盘前时段则用前一交易日（周一取上周五）的数据，否则用当日数据
        val targetDate = TimeUtil.dataDate()
        // The ISO form yyyy-MM-dd becomes yyyyMMdd, the form passed to the pool queries.
        val dateStr = targetDate.toString().replace("-", "")

        // Each fetch catches its own errors, so one failing source does not cancel its siblings
        // inside coroutineScope.
        val idxD = async {
            try { repo.indices() } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
        }
        val breadthD = async {
            try { repo.breadth() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
        }
        val hotBoardsD = async {
            try { repo.boards("industry", "f3", false, 12) } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
        }
        val fallBoardsD = async {
            try { repo.boards("industry", "f3", true, 8) } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
        }
        // 涨停池：指定交易日数据；取不到时退回上次的缓存
        val ztPoolD = async {
            try {
                // An empty pool counts as missing and yields null, so the cached pool is used at
                // the await below.
                repo.ztPool(dateStr).takeIf { it.isNotEmpty() }?.to(targetDate.toString())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
        }
        val dtD = async {
            try { repo.dtPool(dateStr) } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
        }

        val indices = idxD.await()
        val breadth = breadthD.await()
        val hotBoards = hotBoardsD.await()
        val fallBoards = fallBoardsD.await()
        // The cache is read only when the fetch failed or came back empty, and its own date
        // becomes ztDate.
        val ztPoolAndDate = ztPoolD.await() ?: repo.loadZtPoolCache()
        val zt = ztPoolAndDate?.first ?: emptyList()
        val ztBizDate = ztPoolAndDate?.second ?: targetDate.toString()
        val dt = dtD.await()

        // 龙头专属分析：盘后评自选；盘前评涨幅居前 5 个行业的龙头
        val leaders: List<LeaderScore> = if (!isPre) {
            buildLeaderScores(WatchlistStore(requireContext()).all())
        } else {
            // In pre-market mode the leaders of the first five rising boards are scored, and
            // secidOf converts each leader code.
            buildLeaderScores(hotBoards.take(5).map { secidOf(it.leaderCode) to it.leaderName })
        }
        val bundle = MarketDataBundle(
            indices = indices, breadth = breadth, hotBoards = hotBoards, fallBoards = fallBoards,
            zt = zt, dt = dt, date = targetDate.toString(),
            ztDate = ztBizDate,
            leaderScores = leaders,
        )
        val base = if (isPre) PreMarketReport.build(bundle) else PostMarketReport.build(bundle)
        // Post-market reports end here without the auction section.
        if (!isPre) return@coroutineScope base

        // 盘前叠加：同花顺竞价异动
        val auction = try {
            // This call runs after all the parallel fetches have been awaited, not alongside them.
            ThsApi.auction()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        if (auction.isEmpty()) return@coroutineScope base
        val strongTypes = setOf("涨停试盘", "竞价抢筹", "大幅高开", "急速上涨", "大买单试盘")
        val strong = auction.filter { it.type in strongTypes }
        // Lists at most 12 strong entries, and shows the price to two decimals only when it is
        // positive.
        val lines = strong.take(12).map { a ->
            ReportLine("${a.name}(${a.code})  ${a.type}" +
                "${if (a.price > 0) "  竞价 ${"%.2f".format(a.price)}" else ""}",
                if (a.type in strongTypes) "强势" else null)
        }
        // The title counts all auction entries and all strong ones, even when the list above is
        // cut to 12.
        val extra = ReportSection(
            "竞价异动（同花顺 thsdk，共 ${auction.size} 条，强势 ${strong.size} 条）",
            lines + listOf(ReportLine("强势异动（涨停试盘/竞价抢筹/大幅高开）开盘前重点观察，谨防高开低走", "建议")),
        )
        base + extra
    }

    /** 对代码+名称对算综合分与龙头专属建议（近 90 日 K 线，盘前/盘后共用）。 */
    private suspend fun buildLeaderScores(codes: List<Pair<String, String>>): List<LeaderScore> = coroutineScope {
        // At most eight pairs are scored, each in its own coroutine; mapNotNull keeps the input
        // order and drops failures.
        codes.take(8).map { (secid, name) ->
            async {
                try {
                    val q = repo.quote(secid)
                    val bars = repo.kline(secid, 90)
                    val score = StockScorer.evaluate(q, bars)
                    if (score != null) {
                        // substringAfter('.') keeps the text after the first dot, or the whole
                        // secid if it has none; an empty name falls back to the quote's name.
                        LeaderAdvisor.build(secid.substringAfter('.'), name.ifEmpty { q.name }, score, false, 0, q.changePct)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }.mapNotNull { it.await() }
    }

    /**
     * Clearing the binding drops the reference to the destroyed view hierarchy.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    companion object {
        const val MODE_PRE = 0
        const val MODE_POST = 1
        /**
         * The mode goes into the arguments bundle, which is kept when the fragment is recreated.
         */
        fun newInstance(mode: Int) = ReportFragment().apply { arguments = Bundle().apply { putInt("mode", mode) } }
    }
}
