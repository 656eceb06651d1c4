/*
 * Shows one category's history in a two-column grid with pull-to-refresh and load-more. A page
 * counter drives each request to the fragment's own view model. Results from wallPapers replace
 * the list on page 1 and are appended otherwise. The counter only advances after a non-empty page
 * arrives. Errors end the refresh or fail the load-more, depending on the current page.
 */
package com.branevan.qsbz.shelf.module.make.history

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.home.WallPaperListAdapter
import com.branevan.qsbz.shelf.module.detail.DetailActivity
import com.branevan.qsbz_utils.base.BaseFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_wall_paper_list_mine.*

class MakeHistoryItemFragment : BaseFragment() {

    // Must be set before the fragment loads, since it goes into every request and into
    // DetailActivity.
    var categoryId = 0

    override fun getLayoutId(): Int = R.layout.fragment_wall_paper_list_mine

    override fun initView() {
        super.initView()
        rcvWallpaperListFrag.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            // The adapter property is set up when the fragment is created, so it already exists
            // here even though it is declared below.
            adapter = this@MakeHistoryItemFragment.adapter
        }
        srlWallPaperList.setRefreshHeader(ClassicsHeader(requireContext()))
    }

    // Scoped to this fragment, so each tab gets its own view model and its own LiveData.
    private val viewModel: MakeHistoryViewModel by lazy {
        ViewModelProvider(this@MakeHistoryItemFragment).get(MakeHistoryViewModel::class.java)
    }

    // Next page to request. Refresh resets it to 1.
    private var page = 1
    private val pageSize = 22
    private val adapter = WallPaperListAdapter()

    override fun initData() {
        super.initData()
        viewModel.loadWallPapers(categoryId, page, pageSize)
    }

    override fun onViewReady() {
        super.onViewReady()
        srlWallPaperList.setOnRefreshListener {
            page = 1
            initData()
        }
        // Requests the current page value, which already points one past the last page loaded.
        adapter.loadMoreModule.setOnLoadMoreListener {
            initData()
        }
        adapter.setOnItemClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 1000)) return@setOnItemClickListener
            DetailActivity.start(
                requireContext(),
                categoryId,
                position,
                this.adapter.data
            )
        }
        viewModel.wallPapers.observe(viewLifecycleOwner) {
            srlWallPaperList.finishRefresh()
            // Example: page 1 returns 22 items, so the list is replaced and page becomes 2. The
            // next load appends, and an empty result ends loading without advancing.
            if (page == 1) {
                adapter.setList(it)
            } else {
                adapter.addData(it)
            }
            // An empty page means there is nothing more to load
            if (it.size == 0) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                page++
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
        viewModel.loadError.observe(viewLifecycleOwner) {
            if (page == 1) srlWallPaperList.finishRefresh(false) else adapter.loadMoreModule.loadMoreFail()
        }
    }
}
