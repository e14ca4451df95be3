/*
 * Hosts five bottom-navigation tabs in one container, keeping each tab's fragment alive and
 * switching by hide/show instead of replacing. The fragments map caches one fragment per menu id.
 * onCreate fills it either with a fresh Home fragment or with fragments found again by their
 * "tab_" tags after recreation, and switchTab creates missing ones lazily through createFragment.
 * currentId is saved as "tab" and read back in onCreate so the same tab stays visible. onStart may
 * switch on and start the hold monitor service before the fragments start.
 */
package com.cymevia.stock.ui

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cymevia.stock.R
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.databinding.ActivityMainBinding
import com.cymevia.stock.service.HoldMonitorService

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Values are nullable because after recreation a tab that was never opened has no fragment to
     * find by tag; switchTab fills such gaps on first selection.
     */
    private val fragments = mutableMapOf<Int, Fragment?>()
    private var currentId: Int = R.id.nav_home

    /**
     * Registered as a field initializer, so it exists before onCreate launches it; the callback
     * ignores the result, so the activity behaves the same whether or not the user grants it.
     */
    private val notifPermLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The runtime notification permission exists only from API 33 (TIRAMISU), so earlier
        // versions never ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            notifPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // The tag "tab_nav_home" equals what switchTab builds from the entry name of
        // R.id.nav_home, so Home is found again after recreation whichever path added it.
        if (savedInstanceState == null) {
            currentId = R.id.nav_home
            val home = HomeFragment()
            fragments[R.id.nav_home] = home
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, home, "tab_nav_home")
                .commit()
        } else {
            // 每个 id 恢复其自身 tag（home/pre/quant/post/limit）
            fragments[R.id.nav_home] =
                supportFragmentManager.findFragmentByTag("tab_nav_home") ?: HomeFragment()
            fragments[R.id.nav_pre] =
                supportFragmentManager.findFragmentByTag("tab_nav_pre")
            fragments[R.id.nav_quant] =
                supportFragmentManager.findFragmentByTag("tab_nav_quant")
            fragments[R.id.nav_post] =
                supportFragmentManager.findFragmentByTag("tab_nav_post")
            fragments[R.id.nav_limit] =
                supportFragmentManager.findFragmentByTag("tab_nav_limit")
            // Make sure only the selected tab is visible
            val cur = savedInstanceState.getInt("tab", R.id.nav_home)
            currentId = cur
            // If the saved id has no restored fragment, no transaction runs and visibility stays
            // as the fragment manager restored it.
            fragments[cur]?.let { f ->
                val tx = supportFragmentManager.beginTransaction()
                fragments.values.filterNotNull().filter { it.isAdded && it != f }.forEach { tx.hide(it) }
                if (f.isAdded) tx.show(f)
                tx.commit()
            }
        }

        binding.bottomNav.setOnItemSelectedListener { item: MenuItem ->
            switchTab(item.itemId)
            true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tab", currentId)
    }

    private fun switchTab(id: Int) {
        // Reselecting the visible tab is a no-op, but a cached fragment that is not yet added
        // still falls through and gets added.
        if (id == currentId && fragments[id]?.isAdded == true) return
        val target = fragments[id] ?: createFragment(id).also { fragments[id] = it }
        val tx = supportFragmentManager.beginTransaction()
        fragments.values.filterNotNull().filter { it.isAdded && it != target }.forEach { tx.hide(it) }
        if (target.isAdded) {
            tx.show(target)
        } else {
            // Tag by resource entry name so onCreate can find it again after recreation
            tx.add(R.id.fragmentContainer, target, "tab_" + resources.getResourceEntryName(id))
        }
        // Allowing state loss lets a tab switch go through even after onSaveInstanceState, at the
        // cost that this transaction may not survive recreation.
        tx.commitAllowingStateLoss()
        currentId = id
    }

    /**
     * Any id not listed, including nav_home, yields a new HomeFragment.
     */
    private fun createFragment(id: Int): Fragment = when (id) {
        R.id.nav_pre -> ReportFragment.newInstance(ReportFragment.MODE_PRE)
        R.id.nav_quant -> QuantFragment()
        R.id.nav_post -> ReportFragment.newInstance(ReportFragment.MODE_POST)
        R.id.nav_limit -> LimitListFragment()
        else -> HomeFragment()
    }

    override fun onStart() {
        val watch = WatchlistStore(this)
        // 若用户从未对浮窗开关做过显式设置且已有持股 → 默认开启。
        if (!HoldMonitorService.isOnSet(this) && watch.all().isNotEmpty()) {
            HoldMonitorService.setOn(this, true)
        }
        // 开关开启且有持股时启动服务。
        if (HoldMonitorService.isOn(this) && watch.all().isNotEmpty()) {
            HoldMonitorService.start(this)
        }
        // Last, so the Home tab's switch, built here, shows the state set above.
        super.onStart()
    }
}
