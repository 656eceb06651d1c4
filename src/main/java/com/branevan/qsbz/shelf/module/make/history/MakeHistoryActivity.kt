/*
 * Shows a screen with two tabs, each paging a MakeHistoryItemFragment for category 0 or 1 through
 * vpMine and tbMine. initData builds the fragment list, hands it to the shared pager adapter and
 * then attaches a TabLayoutMediator that gives every tab a custom view with its title.
 * initObserver wires the back button and a tab listener that shows the indicator image only on the
 * selected tab. The fragments list, tabTitles and the tab positions must stay aligned by index.
 */
package com.branevan.qsbz.shelf.module.make.history

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.StringCrypto
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz_utils.base.BaseActivity
import com.branevan.qsbz_utils.base.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.activity_wall_paper_list_mine.*

class MakeHistoryActivity : BaseActivity() {
    // Lazy, so it is built with the activity only on first use, which is in initData.
    private val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this@MakeHistoryActivity) }
    private val fragments = mutableListOf<Fragment>()

    // Read by tab position in the mediator callback, so it needs at least as many entries as
    // fragments or the lookup throws.
    private val tabTitles = arrayOf(
        StringCrypto.decrypt(""),
        StringCrypto.decrypt(""),
    )

    // Only the selected tab shows its indicator image
    private fun updateTabIcon(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs whose custom view has not been set yet are left alone.
        val customView = tab.customView ?: return
        customView.findViewById<ImageView>(R.id.imgTabItem).apply {
            visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_wall_paper_list_mine

    override fun initObserver() {
        super.initObserver()
        imgBack.setOnClickListener {
            finish()
        }
        tbMine.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                updateTabIcon(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                updateTabIcon(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun initData() {
        super.initData()
        // Insertion order sets the page position: position 0 is category 0 and position 1 is
        // category 1.
        fragments.apply {
            add(MakeHistoryItemFragment().apply {
                categoryId = 0
            })
            add(MakeHistoryItemFragment().apply {
                categoryId = 1
            })
        }
        vpMine.apply {
            adapter = this@MakeHistoryActivity.adapter
        }
        // The pages are set before the mediator attaches, so it creates one tab per fragment.
        adapter.setFragments(fragments).notifyDataSetChanged()
        TabLayoutMediator(
            tbMine,
            vpMine
        ) { tab, position ->
            val view = LayoutInflater.from(this@MakeHistoryActivity)
                .inflate(R.layout.layout_make_history_tab_item, null)
            val tabText = tabTitles[position]
            view.findViewById<TextView>(R.id.tvTabItem).text = tabText
            view.tag = position
            tab.customView = view
            // The pager starts on position 0, so only the first tab shows its indicator at first;
            // the listener handles later changes.
            updateTabIcon(tab, position == 0)
        }.attach()
    }
}
