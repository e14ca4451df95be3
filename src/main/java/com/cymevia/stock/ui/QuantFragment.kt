/*
 * Shows a quant stock-screening screen: board scores, a free-text stock query, a market-wide
 * indicator scan and per-strategy hit cards. After the view is created, the repository is built,
 * the indicator docs are drawn and load() starts one coroutine. That coroutine scores industry
 * boards, merges two top-stock lists, scans them with QuantScanner and fills the multi-factor and
 * strategy sections, reporting progress in tvScanState. The query runs in its own coroutine on a
 * button tap or the IME search action. Tapping a row opens SectorDetailActivity or
 * StockDetailActivity with code/name or secid/name extras.
 */
package com.cymevia.stock.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.stock.R
import com.cymevia.stock.analysis.quant.MultiHit
import com.cymevia.stock.analysis.quant.QuantBoardScore
import com.cymevia.stock.analysis.quant.QuantBoardScorer
import com.cymevia.stock.analysis.quant.QuantIndicators
import com.cymevia.stock.analysis.quant.QuantScanner
import com.cymevia.stock.analysis.quant.QuantStrategies
import com.cymevia.stock.analysis.quant.StrategyHit
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.Quote
import com.cymevia.stock.data.ThsApi
import com.cymevia.stock.data.secidOf
import com.cymevia.stock.databinding.FragmentQuantBinding
import com.cymevia.stock.ui.adapters.BoardScoreRowAdapter
import com.cymevia.stock.ui.adapters.MultiHitRowAdapter
import com.cymevia.stock.ui.adapters.StrategyHitRowAdapter
import com.cymevia.stock.ui.adapters.WencaiRowAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** 量化选股：板块评分 · 问财条件选股 · 全市场指标扫描 · 策略命中 */
class QuantFragment : Fragment() {

    private var _binding: FragmentQuantBinding? = null
    /**
     * Non-null view of _binding, valid only from onCreateView until onDestroyView clears it;
     * access outside that window throws. Coroutines run in viewLifecycleOwner's scope, which is
     * cancelled when the view is destroyed.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated before load() runs, because the scan coroutine reads it; earlier
     * access throws.
     */
    private lateinit var repo: MarketRepository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentQuantBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repo = MarketRepository(requireContext())
        renderDocs()
        load()
    }

    private fun load() {
        binding.tvScanState.text = "正在获取板块与全市场行情…"
        // Listeners are attached before the scan coroutine starts, so the query box works while
        // the long scan is still running.
        setupWencai()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // 1) 板块评分
                val boards = repo.boards("industry", "f3", false, 120)
                // Boards are scored, sorted by descending score, and only the best 8 are shown.
                val scores = boards.map { QuantBoardScorer.score(it) }
                    .sortedByDescending { it.score }
                renderBoardScores(scores.take(8))
                // 2) 量化全市场扫描（候选：涨幅榜与资金流榜并集，同代码以后者为准）
                binding.tvScanState.text = "正在扫描全市场个股（计算 14 项量化指标）…"
                // A failure in either list fetch yields an empty list, so one failing source does
                // not abort the scan. Cancellation is rethrown so leaving the screen still stops
                // the coroutine.
                val f3 = try {
                    EastMoneyApiCompat.topStocks("f3", 150)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    emptyList()
                }
                val f62 = try {
                    EastMoneyApiCompat.topStocks("f62", 80)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    emptyList()
                }
                // LinkedHashMap keeps the first insertion position, but a later put replaces the
                // value. For example, if code A is first in f3 and also in f62, it stays first
                // while holding the f62 quote.
                val merged = LinkedHashMap<String, Quote>()
                (f3 + f62).forEach { merged[it.code] = it }
                val candidates = merged.values.toList()
                // The scanner receives a loader that fetches 90 kline entries for each secid it
                // needs.
                val result = QuantScanner.scan(candidates, { secid -> repo.kline(secid, 90) })
                renderMultiFactor(result.multiFactor)
                renderStrategies(result.byStrategy)
                // Hits are summed across strategies, so a stock that triggers two strategies
                // counts twice.
                val total = result.byStrategy.values.sumOf { it.size }
                binding.tvScanState.text =
                    "扫描完成：候选 ${candidates.size} 只 ｜ 命中信号 $total 条 ｜ 多因子共振 ${result.multiFactor.size} 只 ｜ 仅供参考"
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                binding.tvScanState.text = "扫描失败：${e.message ?: "网络异常"}"
            }
        }
    }

    private fun renderBoardScores(items: List<QuantBoardScore>) {
        binding.boardList.layoutManager = LinearLayoutManager(requireContext())
        binding.boardList.adapter = BoardScoreRowAdapter(items) { bs ->
            startActivity(
                Intent(requireContext(), SectorDetailActivity::class.java)
                    .putExtra("code", bs.board.code)
                    .putExtra("name", bs.board.name)
            )
        }
    }

    // ---- 同花顺问财 ----
    private fun setupWencai() {
        binding.btnWencai.setOnClickListener { askWencai() }
        binding.etWencai.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { askWencai(); true } else false
        }
    }

    private fun askWencai() {
        // Null text becomes an empty string, and whitespace-only input counts as empty after trim.
        val q = binding.etWencai.text?.toString()?.trim().orEmpty()
        if (q.isEmpty()) {
            binding.tvWencaiState.text = "请输入选股条件，如：连续3年ROE大于15%，非ST"
            return
        }
        binding.tvWencaiState.text = "问财查询中（同花顺 thsdk）…"
        binding.wencaiList.removeAllViews()
        viewLifecycleOwner.lifecycleScope.launch {
            val rows = try {
                ThsApi.wencai(q)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure only the state text changes; the coroutine returns before rendering
                // anything.
                binding.tvWencaiState.text = "问财查询失败：${e.message ?: "网络异常"}"
                return@launch
            }
            // Set first, so that renderWencai can append its no-match note.
            binding.tvWencaiState.text = "问财结果 ${rows.size} 条（数据源：同花顺）"
            renderWencai(rows)
        }
    }

    private fun renderWencai(rows: List<Map<String, String>>) {
        if (rows.isEmpty()) {
            // Appends to the count text set just before, giving e.g. "问财结果 0 条（…）｜无匹配结果". The
            // empty adapter replaces any earlier results.
            binding.tvWencaiState.text = binding.tvWencaiState.text.toString() + "｜无匹配结果"
            binding.wencaiList.adapter = WencaiRowAdapter(emptyList())
            return
        }
        binding.wencaiList.layoutManager = LinearLayoutManager(requireContext())
        binding.wencaiList.adapter = WencaiRowAdapter(rows.take(20)) { row ->
            val code = row["股票代码"] ?: row["代码"] ?: ""
            if (code.isNotEmpty()) startActivity(
                Intent(requireContext(), StockDetailActivity::class.java)
                    .putExtra("secid", secidOf(code))
                    .putExtra("name", row["股票简称"] ?: row["名称"] ?: "")
            )
        }
    }

    private fun renderMultiFactor(list: List<MultiHit>) {
        // The title is hidden when there is no multi-factor hit, and the list is capped at 10
        // entries.
        binding.tvMultiTitle.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.multiList.layoutManager = LinearLayoutManager(requireContext())
        binding.multiList.adapter = MultiHitRowAdapter(list.take(10)) { m ->
            startActivity(
                Intent(requireContext(), StockDetailActivity::class.java)
                    .putExtra("secid", secidOf(m.code))
                    .putExtra("name", m.name)
            )
        }
    }

    private fun renderStrategies(hits: Map<String, List<StrategyHit>>) {
        val container = binding.strategyList
        container.removeAllViews()
        // One card is built per strategy, in QuantStrategies.all order, even when it has no hits.
        // Hits are looked up by strategy id and default to empty.
        QuantStrategies.all.forEach { s ->
            val list = hits[s.id] ?: emptyList()
            val v = layoutInflater.inflate(R.layout.item_strategy, null)
            v.findViewById<TextView>(R.id.tvStrategyName).text = s.name
            v.findViewById<TextView>(R.id.tvStrategyCount).text = "${list.size} 个信号"
            v.findViewById<TextView>(R.id.tvStrategyDesc).text = s.desc
            // Each line shows changePct with a sign and one decimal, so 3.456 becomes "+3.5%" and
            // -0.04 becomes "-0.0%".
            val top3 = list.take(3).joinToString("\n") {
                "▸ ${it.name}(${it.code})  ${"%+.1f%%".format(it.changePct)}  ${it.level} ${it.score}分 ｜ ${it.reason}"
            }
            v.findViewById<TextView>(R.id.tvStrategyHits).text = top3.ifEmpty { "今日未触发该策略条件" }
            val more = v.findViewById<TextView>(R.id.tvStrategyMore)
            // With no hits the "more" view is hidden; otherwise a tap opens the full list in a
            // dialog.
            if (list.isEmpty()) more.visibility = View.GONE else more.setOnClickListener {
                showHitsDialog(s.name, list)
            }
            container.addView(v)
        }
    }

    private fun showHitsDialog(title: String, hits: List<StrategyHit>) {
        val rv = RecyclerView(requireContext())
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = StrategyHitRowAdapter(hits.take(50)) { h ->
            startActivity(
                Intent(requireContext(), StockDetailActivity::class.java)
                    .putExtra("secid", secidOf(h.code))
                    .putExtra("name", h.name)
            )
        }
        // The suggested position comes from the first strategy whose name equals title, and first
        // throws if none matches. renderStrategies passes s.name, so a match exists. With 73 hits,
        // the title says 73 while the list shows 50 and the message notes it.
        AlertDialog.Builder(requireContext())
            .setTitle("$title ｜ ${hits.size} 个信号（点击个股查看K线）")
            .setMessage("建议仓位：${QuantStrategies.all.first { it.name == title }.position}" +
                if (hits.size > 50) " ｜ 显示前 50 个" else "")
            .setView(rv)
            .setPositiveButton("知道了", null)
            .show()
    }

    private fun renderDocs() {
        val container = binding.docList
        // Each name/description pair becomes one TextView appended to docList; the container is
        // not cleared first.
        QuantIndicators.indicatorDocs.forEach { (name, desc) ->
            container.addView(TextView(requireContext()).apply {
                text = "◆ $name：$desc"
                textSize = 12.5f
                setTextColor(resources.getColor(R.color.text_secondary, null))
                setPadding(16.dp(), 3.dp(), 16.dp(), 3.dp())
            })
        }
    }

    /**
     * Converts dp to pixels and truncates the result, e.g. 16 at density 2.75 gives 44.
     */
    private fun Int.dp() = (this * resources.displayMetrics.density).toInt()

    /**
     * Dropping the binding after the view is destroyed avoids holding on to views; later binding
     * access throws.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
