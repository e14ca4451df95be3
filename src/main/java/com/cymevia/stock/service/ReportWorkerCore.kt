package com.cymevia.stock.service

import android.content.Context
import com.cymevia.stock.analysis.MarketDataBundle
import com.cymevia.stock.analysis.PostMarketReport
import com.cymevia.stock.analysis.PreMarketReport
import com.cymevia.stock.analysis.ReportLine
import com.cymevia.stock.analysis.ReportSection
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.ZtPoolItem
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 供 Worker 调用的后台生成核心。
 * 生成结果：推送通知。
 */
object ReportWorkerCore {
    suspend fun generateAndNotify(context: Context, isPre: Boolean) {
        val repo = MarketRepository(context)
        // Per-source failures are already absorbed inside build, so this catch only sees errors
        // from the cache load or report building. A cancelled worker posts nothing.
        val sections = try { build(repo, isPre) } catch (e: CancellationException) { throw e } catch (t: Exception) {
            listOf(ReportSection("生成失败",
                listOf(ReportLine("网络异常：${t.message ?: ""}", "风险"))))
        }
        val title = if (isPre) "📈 盘前分析 ${LocalDate.now()}" else "📉 盘后复盘 ${LocalDate.now()}"
        // The notification shows at most 3 sections with 2 lines each, and the text is cut to 600
        // characters.
        val body = sections.take(3).joinToString("\n") { "${it.title}：${it.lines.take(2).joinToString("；") { l -> l.text }}" }.take(600)
        NotificationHelper.notifyReport(context, title, body, if (isPre) "pre" else "post")
    }

    private suspend fun build(repo: MarketRepository, isPre: Boolean): List<ReportSection> = coroutineScope {
        // 各数据源并行拉取，单项失败时回退为空（涨停池回退到缓存）
        val date = LocalDate.now(); val ds = date.toString().replace("-", "")
        val idx = async { try { repo.indices() } catch (_: Exception) { emptyList() } }
        val hotB = async { try { repo.boards("industry", "f3", false, 8) } catch (_: Exception) { emptyList() } }
        val coldB = async { try { repo.boards("industry", "f3", true, 5) } catch (_: Exception) { emptyList() } }
        // If the limit-up pool fetch fails, the cached pool is used with its own trading date, so
        // the bundle's ztDate may differ from its date. With no cache, an empty list is paired with
        // today's date.
        val ztAll = async { try { Pair(repo.ztPool(ds), date.toString()) } catch (_: Exception) { repo.loadZtPoolCache() ?: Pair(emptyList<ZtPoolItem>(), date.toString()) } }
        val dtAll = async { try { repo.dtPool(ds) } catch (_: Exception) { emptyList() } }
        // All fetches start before any await, so they run concurrently.
        val ztAllV = ztAll.await()
        val bundle = MarketDataBundle(
            indices = idx.await(), breadth = null, hotBoards = hotB.await(), fallBoards = coldB.await(),
            zt = ztAllV.first, dt = dtAll.await(), date = date.toString(), ztDate = ztAllV.second)
        if (isPre) PreMarketReport.build(bundle) else PostMarketReport.build(bundle)
    }
}
