/*
 * Shows categories from HomeViewModel as swipeable pages with custom-styled tabs. onPreLoad
 * creates the adapter over the fragments list, initView attaches it to the pager and builds the
 * tab mediator, and initData asks the view model for the categories of currentPage. Each category
 * emission rebuilds the pages and tabs, so initView must have run before the first emission
 * reaches the observer.
 */
package com.branevan.qsbz.shelf.home

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz_utils.base.BaseFragment
import com.branevan.qsbz_utils.base.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.layout_fragment_home.*
import app.config.StringCrypto

class HomeFragment : BaseFragment() {

    private val homeViewModel: HomeViewModel by lazy { ViewModelProvider(this).get(HomeViewModel::class.java) }

    /**
     * Mirrors the latest emitted list, and the tab mediator reads tab names from it by position.
     */
    private val categories = mutableListOf<CategoryBean>()
    /**
     * Given to the adapter in onPreLoad and passed again after each rebuild in the observer.
     */
    private var fragments = mutableListOf<Fragment>()
    var currentPage = 0
    var selectedTabPosition = 0

    lateinit var adapter: ViewPagerFragmentAdapter
    lateinit var mediator: TabLayoutMediator

    override fun onViewReady() {
        super.onViewReady()
        homeViewModel.categories.observe(viewLifecycleOwner) { list ->
            categories.clear()
            categories.addAll(list)
            // Tabs are rebuilt once the pages for the new categories are in place
            mediator.detach()
            fragments.clear()
            for (i in list.indices) {
                // Every page receives currentPage as its position, not its index in the list.
                fragments.add(HomeItemFragment().withCategory(list[i]).withPosition(currentPage))
            }
            adapter.setFragments(fragments).notifyDataSetChanged()
            mediator.attach()

            // Posted so the jump to the first page runs after the pager has taken the new data,
            // and false skips the scroll animation.
            vpHome?.post {
                vpHome?.setCurrentItem(0, false)
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        tbHome.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.setTabSelected(false)
                }
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tabs without the inflated custom view are ignored, leaving
                    // selectedTabPosition unchanged.
                    if (tab.customView == null) {
                        return
                    }
                    tab.setTabSelected(true)
                    selectedTabPosition = tab.position
                }
            }
        )
    }

    override fun initView() {
        super.initView()
        vpHome.adapter = adapter
        vpHome.offscreenPageLimit = 2
        mediator = TabLayoutMediator(
            tbHome,
            vpHome
        ) { tab, position ->
            if (position < categories.size && context != null) {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_homt_tab_item, null)
                itemView.findViewById<TextView>(R.id.tvTabItem).text = categories[position].name ?: ""
                itemView.tag = position
                tab.customView = itemView
                if (position == 0) {
                    tab.setTabSelected(true)
                } else {
                    tab.setTabSelected(false)
                }
            }
        }
    }

    override fun onPreLoad() {
        super.onPreLoad()
        adapter = ViewPagerFragmentAdapter(this)
            .setFragments(fragments)
    }

    /**
     * Swaps the label's background and text color, and does nothing for a tab without a custom
     * view.
     */
    private fun TabLayout.Tab.setTabSelected(isSelected: Boolean) {
        val tabContainer = customView ?: return
        tabContainer.findViewById<TextView>(R.id.tvTabItem)
            .setBackgroundResource(if (isSelected) R.drawable.bg_white_c38 else R.drawable.bg_transparent_c38_s1)
        tabContainer.findViewById<TextView>(R.id.tvTabItem)
            .setTextColor(if (isSelected) Color.parseColor(StringCrypto.decrypt("")) else Color.WHITE)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_home
    }

    /**
     * Returns this for chaining, and only takes effect on loading if called before initData, which
     * is where currentPage is passed to loadCategories.
     */
    fun withCurrentPage(currentPage: Int): HomeFragment {
        this.currentPage = currentPage
        return this
    }

    override fun initData() {
        super.initData()
        homeViewModel.loadCategories(currentPage)
    }
}
