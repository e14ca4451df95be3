/*
 * Shows stocks that hit the limit-up or limit-down for the data date in two tabs, with a one-line
 * summary above a list. Creating the view, selecting a tab and pull-to-refresh all call load,
 * which starts a coroutine in the view lifecycle scope and tags it with a generation number. Only
 * the newest load may change the summary, list adapter or refresh spinner. Limit-up data falls
 * back to a local cache when the network call fails, while limit-down failures show an empty list.
 * Tapping a row opens the stock detail screen.
 */
package com.cymevia.stock.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.stock.R
import com.cymevia.stock.analysis.ZtPoolAnalyzer
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.secidOf
import com.cymevia.stock.databinding.FragmentLimitBinding
import com.cymevia.stock.ui.adapters.ZtRowAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 涨停板 / 跌停板 列表页 */
class LimitListFragment : Fragment() {

    /**
     * Only set between onCreateView and onDestroyView, so the binding getter throws if it is used
     * outside that window.
     */
    private var _binding: FragmentLimitBinding? = null
    private val binding get() = _binding!!
    private lateinit var repo: MarketRepository
    /**
     * Each call to load increments this. A coroutine compares its captured value before touching
     * views: if tab 0 starts as gen 1 and tab 1 then starts as gen 2, gen 1 sees 1 != 2 when it
     * finishes and leaves the screen alone.
     */
    private var loadGen = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLimitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new repository is built for each created view.
        repo = MarketRepository(requireContext())

        binding.tabs.addTab(binding.tabs.newTab().setText("涨停榜"))
        binding.tabs.addTab(binding.tabs.newTab().setText("跌停榜"))
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())

        // Refresh reloads whichever tab is currently selected.
        binding.swipe.setOnRefreshListener { load(binding.tabs.selectedTabPosition) }
        binding.tabs.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            // Only a change of tab reloads; tapping the already selected tab does nothing.
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) { load(tab.position) }
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
        })
        // The listener is added after the tabs, so adding the first tab does not trigger a load;
        // this call does the first fetch.
        load(0)
    }

    private fun load(tab: Int) {
        // 代号令牌：仅最新一次加载可更新刷新状态与错误提示
        loadGen++
        val gen = loadGen
        // Shown at once and cleared only by a load that is still current when it ends.
        binding.swipe.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (gen != loadGen) return@launch
                // 盘前取前一交易日的日期（周一取上周五）
                val d = com.cymevia.stock.util.TimeUtil.dataDate()
                // Removing the dashes turns a yyyy-MM-dd string into yyyyMMdd.
                val date = d.toString().replace("-", "")
                if (tab == 0) {
                    // 网络失败时回退到本地缓存
                    val zt = try { repo.ztPool(date) } catch (e: kotlinx.coroutines.CancellationException) { throw e }
                        catch (e: Exception) { withContext(Dispatchers.IO) { repo.loadZtPoolCache() }?.first ?: emptyList() }
                    // 非空结果写入本地缓存
                    if (zt.isNotEmpty()) withContext(Dispatchers.IO) { repo.saveZtPool(zt) }
                    // A newer load owns the screen now.
                    if (gen != loadGen) return@launch
                    val analysis = ZtPoolAnalyzer.analyzeZt(zt)
                    binding.root.findViewById<TextView>(R.id.tvSummary).text =
                        "涨停 ${analysis.total} 家 ｜ 首板 ${analysis.firstBoard} ｜ 最高 ${analysis.maxDays} 连板 ｜ ${analysis.suggestion}"
                    // Sorted by days, largest first, so the longest streaks lead the list.
                    binding.recycler.adapter = ZtRowAdapter(zt.sortedByDescending { it.days }) { code ->
                        startActivity(Intent(requireContext(), StockDetailActivity::class.java)
                            .putExtra("secid", secidOf(code)).putExtra("name", ""))
                    }
                } else {
                    // 跌停板无离线缓存：失败时按空列表处理
                    val dt = try { repo.dtPool(date) } catch (e: kotlinx.coroutines.CancellationException) { throw e }
                        catch (e: Exception) { emptyList() }
                    if (gen != loadGen) return@launch
                    val analysis = ZtPoolAnalyzer.analyzeDt(dt)
                    binding.root.findViewById<TextView>(R.id.tvSummary).text = analysis.warn
                    // Limit-down rows keep the order the repository returns.
                    binding.recycler.adapter = ZtRowAdapter(dt) { code ->
                        startActivity(Intent(requireContext(), StockDetailActivity::class.java)
                            .putExtra("secid", secidOf(code)).putExtra("name", ""))
                    }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown so a destroyed view stops the coroutine instead of
                // showing a failure message.
                throw e
            } catch (e: Exception) {
                if (gen == loadGen) {
                    binding.root.findViewById<TextView>(R.id.tvSummary).text = "加载失败：${e.message ?: ""}"
                }
            }
            // Reached after success or a caught error. An early return skips this, but that only
            // happens when a newer load already owns the spinner.
            if (gen == loadGen) binding.swipe.isRefreshing = false
        }
    }

    /**
     * The binding is dropped so the fragment holds no views once they are destroyed.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
