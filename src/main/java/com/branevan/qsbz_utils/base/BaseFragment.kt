/*
 * Base for fragments that inflates getLayoutId. initView and onViewReady run on every view
 * creation, while onPreLoad, initObserver and initData run only on the first one, guarded by
 * isViewCreated. View lookups are memoized per id, and the cache is emptied when the view is
 * destroyed, so a recreated view is looked up afresh.
 */
package com.branevan.qsbz_utils.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    // 是否已加载过数据
    var isLoaded: Boolean = false
    // 视图是否已初始化
    var isViewCreated: Boolean = false

    private var  viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        return LayoutInflater.from(context).inflate(getLayoutId(), container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 首次创建时先调用前置加载钩子
        if (!isViewCreated) onPreLoad()
        initView()
        onViewReady()
        // 仅首次创建时执行
        if (!isViewCreated) {
            initObserver()
            initData()
        }
        // Set after both checks so the first pass still sees false; it stays true across later
        // view recreations of the same instance.
        isViewCreated = true // 标记已初始化
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()

    }

    open fun onLazyLoad() {
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun onFirstVisible() {
    }

    abstract fun getLayoutId(): Int  // 初始化布局 ID

    open fun getCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            // Uses the fragment's current view, which is null before creation or after
            // destruction; then the result is null and nothing is cached.
            view?.findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }

    open fun initObserver() {
        // 初始化观察者
    }

    open fun initView(){
        // 进行视图相关初始化
    }
    open fun initEvent(){
        // 进行视图事件初始化
    }

    open fun initData(){
        // 进行视图数据初始化
    }

    /**
     * 视图创建完成后的前置准备钩子
     * 子类可重写以添加初始化操作
     */
    open fun onPreLoad(){
    }

/**
 * 视图创建完成后的就绪钩子
 * 子类可重写以添加数据加载等后置操作
 */
    open fun onViewReady() {
    }

}
