/*
 * Checks MarketRepository and F10Api against a MarketStub server. Each test gets a fresh server
 * and repository, and ApiClient's base override, which is shared state outside the test instance,
 * routes requests to that server. Fallback is exercised by adding hosts to stub.failingHosts
 * partway through a test: the test first records the primary source's answer, then compares the
 * next source's answer with it. tearDown stops the server and resets the override after every
 * test.
 */
package com.cymevia.stock.data

import com.cymevia.stock.ui.NewsSentimentComparator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.MarketStub

/**
 * 数据层经由 MarketRepository / F10Api 访问本地行情替身：主源、降级顺序与缓存。
 */
@RunWith(RobolectricTestRunner::class)
class DataSourcesTest {
    private lateinit var stub: MarketStub
    private lateinit var repo: MarketRepository

    @Before
    fun setUp() {
        stub = MarketStub.start()
        ApiClient.setBaseOverride(stub.baseUrl)
        repo = MarketRepository(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        stub.stop()
        ApiClient.setBaseOverride("")
    }

    @Test
    fun indicesComeFromEastMoneyAndFallBackToTencent() = runBlocking {
        val primary = repo.indices()
        // The primary result must follow INDEX_SECIDS order exactly. Every entry must also carry a
        // positive volumeRatio, which the Tencent fallback leaves at zero.
        assertEquals(MarketRepository.INDEX_SECIDS, primary.map { it.secid })
        assertTrue(primary.all { it.volumeRatio > 0.0 })

        // The added host stays failing for the rest of this test, so every later call in it sees
        // that source as down.
        stub.failingHosts += "push2.eastmoney.com"
        val fallback = repo.indices()
        // Tencent gives the same names and points, but none of EastMoney's extra fields.
        assertEquals(primary.map { it.name }, fallback.map { it.name })
        assertEquals(primary.map { it.price }, fallback.map { it.price })
        assertTrue(fallback.all { it.volumeRatio == 0.0 })
    }

    @Test
    fun quoteFallsBackToTencent() = runBlocking {
        val em = repo.quote("1.600519")
        assertEquals("贵州茅台", em.name)
        // Only the EastMoney quote fills industry; the Tencent result below is expected to leave
        // it empty.
        assertEquals("酿酒行业", em.industry)

        stub.failingHosts += "push2.eastmoney.com"
        val tencent = repo.quote("1.600519")
        assertEquals(em.name, tencent.name)
        // The 1e-9 tolerance compares Double prices from two decoders without requiring bit
        // equality.
        assertEquals(em.price, tencent.price, 1e-9)
        assertEquals(em.prevClose, tencent.prevClose, 1e-9)
        assertEquals("", tencent.industry)
    }

    @Test
    fun klineSourceOrder() = runBlocking {
        val daily = repo.kline("0.300033", 30)
        assertEquals(30, daily.size)
        // The last daily close must equal the live quote price, so the series has to end on the
        // current day.
        assertEquals(repo.quote("0.300033").price, daily.last().close, 1e-9)
        assertTrue(daily.all { it.amount > 0.0 })
        // Period 102 asks for weekly bars. The result is kept for the comparison at the end, after
        // both EastMoney and THS are failing.
        val weekly = repo.kline("0.300033", 20, 102)

        // Minute periods: THS first (it fills only OHLC and volume) …
        val ths = repo.kline("0.300033", 60, 5)
        assertEquals(60, ths.size)
        assertTrue(ths.all { it.amount == 0.0 })
        // … then EastMoney when THS fails …
        stub.failingHosts += "ths"
        val em = repo.kline("0.300033", 60, 5)
        // The two minute sources must agree on every timestamp and close and differ only in
        // whether amount is filled.
        assertEquals(ths.map { it.date to it.close }, em.map { it.date to it.close })
        assertTrue(em.all { it.amount > 0.0 })
        // … then Tencent, whose times read yyyyMMddHHmm.
        stub.failingHosts += "push2his.eastmoney.com"
        val tencent = repo.kline("0.300033", 60, 5)
        assertEquals(em.map { it.close }, tencent.map { it.close })
        // A 12-digit yyyyMMddHHmm stamp looks like 202501021030, with no separators.
        assertTrue(tencent.all { bar -> bar.date.length == 12 && bar.date.all { it.isDigit() } })
        // Weekly bars fall back to Tencent's weekly series, not its daily one.
        assertEquals(weekly.map { it.close }, repo.kline("0.300033", 20, 102).map { it.close })
    }

    @Test
    fun boardsAreSortedAndSizedAsAsked() = runBlocking {
        // A false flag with f3 must give the five largest changePct values in descending order.
        val hot = repo.boards("industry", "f3", false, 5)
        assertEquals(5, hot.size)
        assertEquals(hot.sortedByDescending { it.changePct }, hot)

        // With true and a limit of 200, the list must be ascending and must end at the same
        // maximum that the descending top five starts with.
        val all = repo.boards("industry", "f3", true, 200)
        assertEquals(all.sortedBy { it.changePct }, all)
        assertEquals(hot.first().changePct, all.last().changePct, 1e-9)

        // A board's counts and leader are those of its members.
        val bank = all.single { it.code == "BK0475" }
        // The board's counts are rebuilt from its members. A member with exactly zero change
        // counts as neither up nor down.
        val members = repo.boardStocks("BK0475")
        assertEquals("银行", bank.name)
        assertEquals(members.count { it.changePct > 0 }, bank.upCount)
        assertEquals(members.count { it.changePct < 0 }, bank.downCount)
        assertEquals(members.maxOf { it.changePct }, bank.leaderPct, 1e-9)
    }

    @Test
    fun limitUpPoolFallsBackToItsCache() = runBlocking {
        val date = "20250102"
        val pool = repo.ztPool(date)
        assertTrue(pool.size >= 5)
        // The pool must contain streaks of exactly 1, 2 and 3 days, no more and no fewer kinds.
        assertEquals(setOf(1, 2, 3), pool.map { it.days }.toSet())
        assertTrue(pool.all { it.changePct > 9.9 && it.sealFund > 0.0 && it.firstSealTime >= 92500 && it.industry.isNotEmpty() })
        assertTrue(repo.dtPool(date).let { dt -> dt.isNotEmpty() && dt.all { it.changePct < -9.9 } })
        // saveZtPool writes the cache that loadZtPoolCache reads back below. The pool list is the
        // first element of the returned pair.
        repo.saveZtPool(pool)

        // LimitListFragment's path: a failed fetch shows the cached pool.
        stub.failingHosts += "push2ex.eastmoney.com"
        // fail() throws an AssertionError, which is not an Exception. So if the fetch wrongly
        // succeeds, the error escapes the catch and the test fails.
        val shown = try {
            repo.ztPool(date)
            fail("the pool fetch should fail")
            emptyList<ZtPoolItem>()
        } catch (e: Exception) {
            repo.loadZtPoolCache()?.first ?: emptyList()
        }
        // The cached pool must keep order, codes, streak days and seal funds.
        assertEquals(pool.map { it.code to it.days }, shown.map { it.code to it.days })
        assertEquals(pool.map { it.sealFund }, shown.map { it.sealFund })
    }

    @Test
    fun searchFindsStocksAndBoards() = runBlocking {
        // One query can return stocks and boards together; the board is picked out by 板块 in its
        // typeName.
        val board = repo.search("半导体").single { it.typeName.contains("板块") }
        assertEquals("BK1036", board.code)
        assertEquals("1.600519", repo.search("茅台").single().quoteId)
        // The code 000001 exists in both markets, so both prefixed quote ids must come back.
        assertEquals(setOf("0.000001", "1.000001"), repo.search("000001").map { it.quoteId }.toSet())
        assertTrue(repo.search("不存在的名称").isEmpty())
    }

    @Test
    fun f10ProfileAnnouncementsAndNews() = runBlocking {
        val profile = F10Api.profile("1.600519")
        assertEquals("上海证券交易所", profile?.market)
        assertEquals("食品饮料-白酒-白酒", profile?.emIndustry)
        // A secid outside the 0 and 1 markets must yield a null profile rather than an error.
        assertNull(F10Api.profile("116.09988"))

        val anns = F10Api.announcements("600519")
        assertTrue(anns.size >= 10)
        assertEquals(anns.sortedByDescending { it.date }, anns)
        assertTrue(anns.all { it.category.isNotEmpty() && it.url.endsWith(".html") })

        val news = F10Api.news("贵州茅台")
        assertEquals(15, news.size)
        // The server marks the keyword with <em> tags; the titles returned here must have them
        // removed.
        assertTrue(news.none { "<em>" in it.title })
        assertEquals(setOf("利好", "利空", "中性"), news.map { it.sentiment }.toSet())
        // The comparator must rank a 利好 item ahead of the others.
        assertEquals("利好", news.sortedWith(NewsSentimentComparator()).first().sentiment)
    }
}
