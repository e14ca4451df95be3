/*
 * Builds the market home screen: a monitor switch, a data-source picker, and a pull-to-refresh
 * panel of index quotes, up/down breadth, watchlist quotes and hot industry boards. Each load()
 * bumps a generation counter, fetches indices, breadth and boards on the view's lifecycle scope,
 * then passes the results to the render methods. Work whose generation is no longer current is
 * dropped rather than shown. The watchlist is fetched in its own coroutine after the main render.
 * The binding is non-null only between onCreateView and onDestroyView, and the coroutines run on
 * the view lifecycle scope, so they are cancelled with the view.
 */
package com.cymevia.stock.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.stock.R
import com.cymevia.stock.analysis.StockScorer
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.data.BoardInfo
import com.cymevia.stock.data.MarketBreadth
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.Quote
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.databinding.FragmentHomeBinding
import com.cymevia.stock.service.HoldMonitorService
import com.cymevia.stock.ui.adapters.BoardRowAdapter
import com.cymevia.stock.ui.adapters.QuoteRowAdapter
import com.cymevia.stock.ui.adapters.Ui
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    private lateinit var repo: MarketRepository
    private lateinit var watch: WatchlistStore
    /**
     * Generation of the latest load(). A coroutine whose captured gen no longer matches is stale
     * and must not render or stop the refresh spinner.
     */
    private var loadGen = 0
    /**
     * Set while the listener itself reverts the switch. The programmatic uncheck re-enters the
     * listener, and this flag makes it return early instead of turning the service off.
     */
    private var switchSyncing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false); return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both are created per view, and load() and the switch listener use them, so they must be
        // assigned before either runs.
        repo = MarketRepository(requireContext()); watch = WatchlistStore(requireContext())

        binding.switchMonitor.isChecked = HoldMonitorService.isOn(requireContext())
        binding.switchMonitor.setOnCheckedChangeListener { _, on ->
            if (switchSyncing) return@setOnCheckedChangeListener
            if (on) {
                // Monitoring needs something to watch. With an empty watchlist the switch is
                // flipped back and a toast is shown instead of starting the service.
                if (watch.all().isEmpty()) {
                    switchSyncing = true
                    binding.switchMonitor.isChecked = false
                    switchSyncing = false
                    Toast.makeText(requireContext(), "请先添加持仓/自选股", Toast.LENGTH_SHORT).show()
                    return@setOnCheckedChangeListener
                }
                // The on/off flag is stored as well as starting or stopping the service, because
                // isOn is what the switch shows when the view is next created.
                HoldMonitorService.setOn(requireContext(), true)
                HoldMonitorService.start(requireContext())
            } else {
                HoldMonitorService.setOn(requireContext(), false)
                HoldMonitorService.stop(requireContext())
            }
        }

        binding.btnSearch.setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }

        // 数据源切换：东财/腾讯 ↔ 本地后端
        binding.tvDataSource.setOnClickListener { showDataSourceDialog() }
        // An empty override means the default source; otherwise the override text is shown.
        binding.tvDataSource.text =
            if (ApiClient.baseOverride().isEmpty()) "数据源：东财/腾讯"
            else "数据源：${ApiClient.baseOverride()}"

        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun showDataSourceDialog() {
        val et = com.google.android.material.textfield.TextInputEditText(requireContext()).apply {
            setText(ApiClient.baseOverride())
            hint = "默认 https://data-source.example/；填 direct 直连"
        }
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle("数据源地址（本地后端/镜像）")
            .setView(et)
            .setMessage("默认数据源为 https://data-source.example/（同花顺+东财）\n填 direct = 直连东方财富；填其他 URL = 自定义代理")
            .setPositiveButton("保存") { _, _ ->
                ApiClient.setBaseOverride(et.text?.toString() ?: "")
                // A null editor text is saved as an empty override, which this label treats as the
                // default source.
                binding.tvDataSource.text =
                    if (ApiClient.baseOverride().isEmpty()) "数据源：东财/腾讯"
                    else "数据源：本地 ${ApiClient.baseOverride()}"
                // Reloads so every panel comes from the newly saved source.
                load()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun load() {
        // Pre-increment gives this call a new generation. For example, loadGen 3 becomes 4 and gen
        // is 4; a later call makes it 5, and this one goes stale.
        val gen = ++loadGen
        binding.swipe.isRefreshing = true

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (gen != loadGen) return@launch
                // 市场总览前台 3 个核心块
                val indices = repo.indices()
                // Breadth and boards are optional: failures become null and an empty list so
                // indices still render. Cancellation is rethrown so the coroutine stops when the
                // view goes away.
                val breadth = try { repo.breadth() }
                    catch (e: CancellationException) { throw e } catch (e: Exception) { null }
                val hotBoards = try { repo.boards("industry", "f3", false, 8) }
                    catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
                // A newer load has started: its data, not this older one's, is shown.
                if (gen != loadGen) return@launch
                renderIndices(indices, breadth)
                // Only starts the watchlist fetch. It runs in its own coroutine and carries gen so
                // it can discard stale results itself.
                renderWatchlist(gen)
                renderHotBoards(hotBoards)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 失败就不渲染；静默（不打 Toast 噪声）
            }
            // Only the newest load clears the spinner, so a stale load cannot hide it while a
            // newer fetch is still running. The spinner stops before watchlist quotes arrive.
            if (gen == loadGen) {
                binding.swipe.isRefreshing = false
            }
        }
    }

    private fun renderIndices(indices: List<Quote>, breadth: MarketBreadth?) {
        val row = binding.root.findViewById<LinearLayout>(R.id.indexRow)
        // Cleared first so a refresh replaces the index tiles instead of appending to them.
        row.removeAllViews()
        var i = 0
        // Tiles are laid out four per row: 6 indices give a row of 4 and a row of 2.
        indices.chunked(4).forEach { rowItems ->
            val rowLayout = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER
            }
            rowItems.forEach { q ->
                val secid = MarketRepository.INDEX_SECIDS.getOrNull(i) ?: q.secid
                val tv = TextView(requireContext()).apply {
                    text = "${q.name}\n${"%.2f".format(q.price)}\n${"%+.2f%%".format(q.changePct)}"
                    setTextColor(Ui.pctColor(q.changePct)); textSize = 12f
                    gravity = android.view.Gravity.CENTER; maxLines = 3
                    setOnClickListener {
                        startActivity(Intent(requireContext(), StockDetailActivity::class.java)
                            .putExtra("secid", secid).putExtra("name", q.name).putExtra("isIndex", true))
                    }
                }
                // Zero width with weight 1 splits a row equally among its tiles, so each of the 2
                // tiles in a short row takes half.
                rowLayout.addView(tv, LinearLayout.LayoutParams(0,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                i++
            }
            row.addView(rowLayout, LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Hidden when breadth failed or reports no rising stocks. The text is still updated
        // whenever breadth is non-null.
        binding.tvBreadth.visibility =
            if (breadth != null && breadth.upCount > 0) View.VISIBLE else View.GONE
        breadth?.let { binding.tvBreadth.text = "上涨 ${it.upCount} 家 ｜ 下跌 ${it.downCount} 家" }
    }

    private fun renderWatchlist(gen: Int) {
        val items = watch.all()
        binding.tvWatchTitle.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        // With nothing watched, the title is hidden and no fetch is made. The list keeps any
        // adapter it already had.
        if (items.isEmpty()) return
        binding.watchList.layoutManager = LinearLayoutManager(requireContext())
        // 并发拉取自选报价，单只失败不影响其它
        viewLifecycleOwner.lifecycleScope.launch {
            val rows = coroutineScope {
                // Each entry's first component is used as the secid. A failed quote becomes null
                // and mapNotNull drops it, so 5 entries with one failure show 4 rows.
                items.map { (secid, _) ->
                    async {
                        try { repo.quote(secid) to secid } catch (e: Exception) { null }
                    }
                }
            }.mapNotNull { it.await() }
            // Quotes may arrive after a newer load began; in that case this older list is not
            // installed.
            if (gen != loadGen) return@launch
            binding.watchList.adapter = QuoteRowAdapter(rows.map { it.first },
                { q ->
                    val mySecid = rows.firstOrNull { it.first.code == q.code }?.second ?: q.secid
                    startActivity(Intent(requireContext(), StockDetailActivity::class.java)
                        .putExtra("secid", mySecid).putExtra("name", q.name))
                },
                { q -> "市值${StockScorer.fmtMoney(q.circMv)}" +
                    if (q.industry.isNotEmpty()) "  ${q.industry}" else "" })
        }
    }

    /**
     * Inflates one quote row by hand, with name, code, colored price and percent, and market value
     * plus industry. A click opens detail for the given secid.
     */
    private fun buildQuoteRow(q: Quote, secid: String): View {
        val v = layoutInflater.inflate(R.layout.item_quote, null)
        v.findViewById<TextView>(R.id.tvName).text = q.name
        v.findViewById<TextView>(R.id.tvCode).text = q.code
        v.findViewById<TextView>(R.id.tvPrice).text = "%.2f".format(q.price)
        v.findViewById<TextView>(R.id.tvPrice).setTextColor(Ui.pctColor(q.changePct))
        v.findViewById<TextView>(R.id.tvPct).text = Ui.pctText(q.changePct)
        v.findViewById<TextView>(R.id.tvPct).setTextColor(Ui.pctColor(q.changePct))
        v.findViewById<TextView>(R.id.tvSub).text = "市值${StockScorer.fmtMoney(q.circMv)}" +
                if (q.industry.isNotEmpty()) "  ${q.industry}" else ""
        v.setOnClickListener {
            startActivity(Intent(requireContext(), StockDetailActivity::class.java)
                .putExtra("secid", secid).putExtra("name", q.name))
        }
        return v
    }

    private fun renderHotBoards(boards: List<BoardInfo>) {
        binding.tvBoardTitle.visibility = if (boards.isNotEmpty()) View.VISIBLE else View.GONE
        binding.boardList.layoutManager = LinearLayoutManager(requireContext())
        // Up to 8 boards are requested but only the first 5 are shown. With none, the title hides
        // and the list gets an empty adapter.
        binding.boardList.adapter = BoardRowAdapter(boards.take(5)) { b ->
            startActivity(Intent(requireContext(), SectorDetailActivity::class.java)
                .putExtra("code", b.code).putExtra("name", b.name))
        }
    }

    /**
     * Dropping the binding releases the view. After this the binding getter throws, so nothing may
     * touch it.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
