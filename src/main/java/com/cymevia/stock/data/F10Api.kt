/*
 * Fetches stock reference data over HTTP through ApiClient.getJsonRaw: a company profile, a page
 * of exchange announcements and recent news search results. Each response is parsed into
 * F10Profile, Announcement or StockNews values. Each news item is tagged with a keyword sentiment
 * from classify. Every suspend function runs on Dispatchers.Default and turns any fetch or parse
 * exception into null or an empty list instead of throwing. The object keeps no state, so calls
 * are independent and can happen in any order.
 */
package com.cymevia.stock.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** F10：东财公司概况 + 沪深公告 + 个股新闻。 */
object F10Api {

    /**
     * A secid beginning "1." maps to SH and anything else to SZ, so "1.600000" becomes "SH600000"
     * and "0.000001" becomes "SZ000001". With no dot, substringAfter keeps the whole string, so
     * "600000" becomes "SZ600000".
     */
    private fun secidToEmCode(secid: String): String =
        if (secid.startsWith("1.")) "SH" + secid.substringAfter('.') else "SZ" + secid.substringAfter('.')

    suspend fun profile(secid: String): F10Profile? = withContext(Dispatchers.Default) {
        val em = secidToEmCode(secid)
        val url = "https://emweb.securities.eastmoney.com/PC_HSF10/CompanySurvey/PageAjax?code=$em"
        // A failed fetch returns null at once, so parsing is only attempted on a received body.
        val raw = try { ApiClient.getJsonRaw(url) } catch (e: Exception) { return@withContext null }
        try {
            val arr = JSONObject(raw).optJSONArray("jbzl")
            // A missing or empty "jbzl" array means no profile. Only its first element is read.
            if (arr == null || arr.length() == 0) return@withContext null
            val o = arr.getJSONObject(0)
            // optString yields an empty string for absent keys, so every missing field arrives as
            // "" rather than null.
            F10Profile(
                orgName = o.optString("ORG_NAME"), securityType = o.optString("SECURITY_TYPE"),
                industry = o.optString("INDUSTRYCSRC1"), emIndustry = o.optString("EM2016"),
                market = o.optString("TRADE_MARKET"),
                chairman = o.optString("CHAIRMAN"), president = o.optString("PRESIDENT"),
                secretary = o.optString("SECRETARY"), legalPerson = o.optString("LEGAL_PERSON"),
                tel = o.optString("ORG_TEL"), email = o.optString("ORG_EMAIL"),
                formerName = o.optString("FORMERNAME"),
                orgProfile = o.optString("ORG_PROFILE"), businessScope = o.optString("BUSINESS_SCOPE"),
                regCapital = o.optString("REG_CAPITAL"), empNum = o.optString("EMP_NUM"),
                web = o.optString("ORG_WEB"), fax = o.optString("ORG_FAX"),
                address = o.optString("ADDRESS"), province = o.optString("PROVINCE"),
                lawFirm = o.optString("LAW_FIRM"), accountFirm = o.optString("ACCOUNTFIRM_NAME"),
            )
        } catch (e: Exception) {
            // Malformed JSON, or a first element that is not an object, also collapses to null.
            null
        }
    }

    suspend fun announcements(code: String, page: Int = 1): List<Announcement> = withContext(Dispatchers.Default) {
        // The page size is fixed at 20 and page selects which batch is returned. The code is
        // inserted unencoded here and again in each detail URL.
        val url = "https://np-anotice-stock.eastmoney.com/api/security/ann?sr=-1&page_size=20&page_index=$page&ann_type=A&client_source=web&stock_list=$code"
        val raw = try { ApiClient.getJsonRaw(url) } catch (e: Exception) { return@withContext emptyList<Announcement>() }
        try {
            // A missing "data" object or "list" array falls back to an empty JSONArray, giving an
            // empty result.
            val arr = JSONObject(raw).optJSONObject("data")?.optJSONArray("list") ?: JSONArray()
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                val cols = o.optJSONArray("columns")
                // The category is the first column's name, defaulting to 公告 when there are no
                // columns or the name is absent.
                val cat = if (cols != null && cols.length() > 0) cols.getJSONObject(0).optString("column_name", "公告") else "公告"
                val artCode = o.optString("art_code")
                Announcement(
                    title = o.optString("title"),
                    date = o.optString("notice_date").take(10),
                    category = cat,
                    url = "https://data.eastmoney.com/notices/detail/$code/$artCode.html",
                )
            }
        } catch (e: Exception) {
            // One malformed entry throws inside map, so the whole page is discarded rather than
            // just that entry.
            emptyList()
        }
    }

    /** 个股新闻（东财搜索），每条附关键字情绪标记 */
    suspend fun news(keyword: String): List<StockNews> = withContext(Dispatchers.Default) {
        // Requests the first page of 15 articles sorted by time for the keyword.
        val param = JSONObject().apply {
            put("uid", "")
            put("keyword", keyword)
            put("type", JSONArray().put("cmsArticleWebOld"))
            put("client", "web")
            put("clientType", "web")
            put("clientVersion", "curr")
            put("param", JSONObject().put("cmsArticleWebOld",
                JSONObject().put("searchScope", "default").put("sort", "time").put("pageIndex", 1).put("pageSize", 15)))
        }
        // The whole JSON parameter is URL-encoded so it travels as a single query value.
        val enc = URLEncoder.encode(param.toString(), "UTF-8")
        val url = "https://search-api-web.eastmoney.com/search/jsonp?cb=cb&param=$enc"
        val raw = try { ApiClient.getJsonRaw(url) } catch (e: Exception) { return@withContext emptyList<StockNews>() }
        try {
            // 去掉 JSONP 包裹 cb(...)
            val json = raw.substringAfter('(').substringBeforeLast(')')
            // Cutting at the first '(' and the last ')' keeps parentheses inside article text
            // intact. For example, cb({"result":{}}) yields {"result":{}}.
            val arr = JSONObject(json).optJSONObject("result")?.optJSONArray("cmsArticleWebOld") ?: JSONArray()
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // Search-hit highlight tags are removed before the title is shown or classified.
                val title = o.optString("title").replace("<em>", "").replace("</em>", "")
                // The stripped content feeds both the 80-character summary and the sentiment
                // check.
                val content = o.optString("content").replace("<em>", "").replace("</em>", "")
                StockNews(
                    title = title,
                    date = o.optString("date").take(16),
                    summary = content.take(80),
                    media = o.optString("mediaName"),
                    url = o.optString("url"),
                    // 按标题与正文关键字粗分
                    sentiment = classify(title + content),
                )
            }
        } catch (e: Exception) {
            // As with announcements, any bad item empties the whole list.
            emptyList()
        }
    }

    /** 关键字分类（利好/利空/中性），利空关键字优先。 */
    fun classify(text: String): String {
        // Matching is plain substring containment, so a word also matches inside longer phrases.
        val bull = listOf("中标", "签约", "合同", "增持", "回购", "业绩预增", "扭亏", "分红", "送转",
            "收购", "重组", "获批", "突破", "涨价", "扩产", "创新高", "订单", "量产", "入股", "战略合作")
        val bear = listOf("减持", "亏损", "预亏", "违规", "处罚", "诉讼", "立案", "终止", "质押", "解禁",
            "下滑", "退市", "调查", "问询", "警示", "跌停", "爆雷", "商誉减值", "计提")
        // Bearish words are checked first, so text containing both 回购 and 减持 is labelled 利空.
        val hitBear = bear.any { text.contains(it) }
        val hitBull = bull.any { text.contains(it) }
        return when {
            hitBear -> "利空"
            hitBull -> "利好"
            else -> "中性"
        }
    }
}
