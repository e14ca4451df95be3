/*
 * Shows a search screen. When the keyboard's search action fires, it runs a repository search in a
 * coroutine tied to the activity's lifecycle and lists the results. Tapping a row opens either a
 * sector or a stock detail screen. At most one search is active at a time, because each new search
 * cancels the previous one.
 */
package com.cymevia.stock.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.SearchItem
import com.cymevia.stock.databinding.ActivitySearchBinding
import com.cymevia.stock.ui.adapters.SearchRowAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySearchBinding
    private lateinit var repo: MarketRepository
    /**
     * Holds the latest search coroutine so a newer search or onDestroy can cancel it.
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repo = MarketRepository(this)
        binding.recycler.layoutManager = LinearLayoutManager(this)

        binding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search action, and any other action falls through to
                // default handling.
                doSearch(); true
            } else false
        }
        binding.btnCancel.setOnClickListener { finish() }
    }

    private fun doSearch() {
        // Null text becomes empty, and whitespace-only input such as "  " trims to empty, so no
        // search runs.
        val kw = binding.etKeyword.text?.toString()?.trim().orEmpty()
        if (kw.isEmpty()) return

        // Cancelling first stops an older, slower search from overwriting newer results.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            try {
                val items = repo.search(kw)
                binding.recycler.adapter = SearchRowAdapter(items) { open(it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                binding.recycler.adapter = SearchRowAdapter(emptyList())
            }
        }
    }

    override fun onDestroy() {
        searchJob?.cancel()
        super.onDestroy()
    }

    private fun open(item: SearchItem) {
        // Items whose type name contains this marker text open sector detail keyed by code, and
        // all others open stock detail keyed by quoteId.
        if (item.typeName.contains("板块")) {
            startActivity(Intent(this, SectorDetailActivity::class.java)
                .putExtra("code", item.code).putExtra("name", item.name))
        } else {
            startActivity(Intent(this, StockDetailActivity::class.java)
                .putExtra("secid", item.quoteId).putExtra("name", item.name))
        }
    }
}
