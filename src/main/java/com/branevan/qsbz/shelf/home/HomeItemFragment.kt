/*
 * Shows one home tab as a two-column wallpaper grid with pull-to-refresh and paged load-more, fed
 * by HomeViewModel. The shared page counter decides three things: the page that loadData requests,
 * whether handleResult replaces or appends the list, and whether an error ends a refresh or a
 * load-more. The position field chooses the page the view model loads and the picker the header
 * opens, so it must be set before the lifecycle reaches initView and initData. A header click
 * opens a picker and passes the chosen file to a make screen; an item click opens the detail
 * screen with the whole list.
 */
package com.branevan.qsbz.shelf.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.common.feature.config.listener.PickerEmitter
import app.config.core.core.media.MediaPicker
import app.device.PageTagHolder
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.module.detail.DetailActivity
import com.branevan.qsbz.shelf.module.make.MakePictureActivity
import com.branevan.qsbz.shelf.module.make.MakeVideoActivity
import com.branevan.qsbz.shelf.module.make.MakeWallpaperParameters
import com.branevan.qsbz_utils.base.BaseFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.layout_fragment_home_tab.*

class HomeItemFragment : BaseFragment() {

    // Tab index: 0 picks videos from the header, anything else picks pictures
    var position = 0
    var category: CategoryBean? = null

    private val wallPapers = ArrayList<WallPaperBean>()
    private val adapter = WallPaperListAdapter()
    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }
    // The 1-based page that the next loadData requests; page 1 also marks the refresh path. Only
    // handleResult moves it forward, and only after a full page arrives.
    var page: Int = 1
    // Also serves as the adapter's preload threshold and as the size that counts as a full page.
    var pageSize: Int = 26

    // Returns this so setup can chain, e.g. HomeItemFragment().withCategory(bean).withPosition(1).
    fun withCategory(bean: CategoryBean?): HomeItemFragment {
        category = bean
        return this
    }

    fun withPosition(position: Int): HomeItemFragment {
        this.position = position
        return this
    }

    private fun loadData() {
        viewModel.loadHomeItems(position, page, pageSize)
    }

    // With page back at 1, handleResult replaces the list rather than appending to it.
    private fun resetAndLoad() {
        page = 1
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_home_tab
    }

    override fun onPreLoad() {
        super.onPreLoad()
        // Asks the load-more module to start fetching while up to pageSize items are still ahead,
        // instead of waiting for the last row.
        adapter.loadMoreModule.preLoadNumber = pageSize
    }

    override fun initView() {
        super.initView()
        srlHomeTab.setRefreshHeader(ClassicsHeader(context))
        val layoutManager =
            GridLayoutManager(context, 2)
        listHomeTab.layoutManager = layoutManager
        listHomeTab.adapter = adapter
        tvTitle.text = if (position == 0) {
            ""
        } else {
            ""
        }
    }

    override fun initObserver() {
        super.initObserver()
        val headerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_home_header, null)
        adapter.addHeaderView(headerView)
        headerView.setOnClickListener {
            onHeaderClick(it)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // No page change here: handleResult already moved page to the next one after the previous
        // full page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.wallpapers.observe(viewLifecycleOwner) {
            handleResult(it)
        }
        viewModel.loadError.observe(viewLifecycleOwner) {
            // The first load from initData also has page 1, so its failure goes to
            // finishRefresh(false) even without a pull.
            if (page == 1) srlHomeTab.finishRefresh(false) else adapter.loadMoreModule.loadMoreFail()
        }
        srlHomeTab.setOnRefreshListener {
            resetAndLoad()
        }
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    // With pageSize 26, a 26-item first page is set as the list and page becomes 2. A later
    // 10-item page is appended and ends load-more, and page stays 2.
    private fun handleResult(result: HomeViewModel.CategoryWallpapers) {
        if (page == 1) {
            srlHomeTab.finishRefresh()
            adapter.setList(result.list)
        } else {
            adapter.addData(result.list)
        }
        // A short page counts as the last one. If the final page holds exactly pageSize items, one
        // more request runs and its smaller or empty result ends paging.
        if (result.list.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun onHeaderClick(view: View) {
        // Tab 0 picks a video and opens MakeVideoActivity. Other tabs pick an image and open
        // MakePictureActivity, and both build the same parameters.
        if (position == 0) {
            MediaPicker.selectVideo(requireActivity(), PageTagHolder(),
                object : PickerEmitter {
                    override fun emit(media: LocalMedia) {
                        val parameters = MakeWallpaperParameters().apply {
                            id = media.id.toString()
                            name = media.fileName.toString()
                            mimeType = media.mimeType
                            path = media.path
                            size = media.size
                        }
                        requireContext().startActivity(
                            Intent(requireActivity(), MakeVideoActivity::class.java).apply {
                                putExtra("", parameters)
                            }
                        )
                    }

                    override fun cancel() {

                    }

                })
        } else {
            MediaPicker.selectImage(requireActivity(), PageTagHolder(),
                object : PickerEmitter {
                    override fun emit(media: LocalMedia) {
                        val parameters = MakeWallpaperParameters().apply {
                            id = media.id.toString()
                            name = media.fileName.toString()
                            mimeType = media.mimeType
                            path = media.path
                            size = media.size
                        }
                        requireContext().startActivity(
                            Intent(requireActivity(), MakePictureActivity::class.java).apply {
                                putExtra("", parameters)
                            }
                        )
                    }

                    override fun cancel() {

                    }

                })
        }
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Drops repeat clicks on the same view within 1000 ms, so a double tap cannot open detail
        // twice.
        if (!DebouncingUtils.isValid(view, 1000)) return
        // The position parameter hides the field here, so this.position is the tab. The as? check
        // only tests that data is a List, because the element type is erased.
        DetailActivity.start(
            requireContext(),
            this.position,
            position,
            adapter.data as? List<WallPaperBean> ?: emptyList()
        )
    }

}
