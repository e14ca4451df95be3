/*
 * Screens a pool of quotes by loading each one's daily bars, computing indicators and a score on
 * Dispatchers.Default, and running every strategy in QuantStrategies.all against them. Each
 * candidate gets its own coroutine, and a semaphore caps how many run at once. Hits go under one
 * lock into a per-strategy map and a per-stock list. After all coroutines finish, these become
 * sorted strategy lists and multi-strategy entries.
 */
package com.cymevia.stock.analysis.quant

import com.cymevia.stock.analysis.Indicators
import com.cymevia.stock.analysis.StockScorer
import com.cymevia.stock.data.KlineBar
import com.cymevia.stock.data.Quote
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * 量化选股扫描器。对候选池逐只拉日K、算指标、跑策略，按策略分组命中列表 + 多因子共振。
 */
object QuantScanner {

    /**
     * @param candidates 候选池
     * @param klineLoader 按 secid 加载日K
     * @param concurrency 并发数
     */
    suspend fun scan(
        candidates: List<Quote>,
        klineLoader: suspend (String) -> List<KlineBar>,
        concurrency: Int = 10
    ): ScanResult {
        // Only `concurrency` candidates load and compute at once; the rest wait in acquire.
        val sem = Semaphore(concurrency)
        // strategyId -> 命中列表
        val result = mutableMapOf<String, MutableList<StrategyHit>>()
        // stockCode -> (strategyId, score) 用于多因子共振
        val stockHits = ConcurrentHashMap<String, MutableList<Pair<String, Int>>>()
        // The plain mutable map `result` is not thread-safe, so both maps are written only inside
        // synchronized(lock).
        val lock = Any()

        coroutineScope {
            for (q in candidates) {
                launch {
                    // The permit is released only if acquire returned, so a coroutine cancelled
                    // while waiting does not release a permit it never took.
                    var acquired = false
                    try {
                        sem.acquire()
                        acquired = true
                        val bars = klineLoader(q.secid)
                        val (ind, qind, score) = withContext(Dispatchers.Default) {
                            Triple(Indicators.snapshot(bars), QuantIndicators.compute(bars), StockScorer.evaluate(q, bars))
                        }
                        // A candidate counts only when all three computations are non-null.
                        if (ind != null && qind != null && score != null) {
                            for (s in QuantStrategies.all) {
                                val reason = s.match(q, ind, qind, bars) ?: continue
                                if (score.score < 45) continue // 质量过滤（避免低分票入榜）
                                // Example: price 10.0 with atr 0.3 gives a stop of 9.4; with atr 0
                                // it falls back to 9.5.
                                val stop = if (qind.atr > 0) q.price - 2 * qind.atr else q.price * 0.95
                                val hit = StrategyHit(q.code, q.name, q.price, q.changePct, score.score, score.level, reason, stop)
                                synchronized(lock) {
                                    result.getOrPut(s.id) { mutableListOf() }.add(hit)
                                    stockHits.getOrPut(q.code) { mutableListOf() }.add(s.id to score.score)
                                }
                            }
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so coroutineScope can cancel properly; any
                        // other exception drops just this stock.
                        throw e
                    } catch (e: Exception) {
                        // 单只股票出错时跳过，不中断整体扫描
                    } finally {
                        if (acquired) sem.release()
                    }
                }
            }
        }

        // 按评分排序
        val grouped = result.mapValues { (_, list) -> list.sortedByDescending { it.score } }
        // 多因子共振：命中 >= 2 个不同策略
        val multi = stockHits.mapNotNull { (code, hits) ->
            val ids = hits.map { it.first }.distinct()
            // Hits on the same strategy count once, so only stocks with two or more distinct
            // strategy ids are kept.
            if (ids.size < 2) return@mapNotNull null
            val best = hits.maxOf { it.second }
            // Display fields come from any of the stock's strategy hits; the fallbacks apply only
            // if none is found.
            val firstHit = grouped.values.flatten().firstOrNull { it.code == code }
            MultiHit(code, firstHit?.name ?: code, firstHit?.price ?: 0.0, firstHit?.changePct ?: 0.0, best, firstHit?.level ?: "关注", ids)
        }.sortedWith(compareByDescending<MultiHit> { it.strategies.size }.thenByDescending { it.score })

        return ScanResult(grouped, multi)
    }
}
