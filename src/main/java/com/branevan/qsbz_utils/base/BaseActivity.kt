/*
 * Shared base for screens. On create, each instance joins a shared activity list, inflates the
 * layout from getLayoutId, then runs initData, initView, initObserver and initEvent in that order.
 * On destroy it leaves the list. On start the status bar is set transparent with light mode off,
 * and found views are memoized per id.
 */
package com.branevan.qsbz_utils.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils

abstract class BaseActivity : AppCompatActivity() {

    companion object{
        /**
         * Shared by every subclass and kept in creation order, so the last element is the most
         * recently created activity not yet destroyed.
         */
        private var activityStack: ArrayList<Activity> = ArrayList()

        fun getStack(): ArrayList<Activity> {
            return activityStack
        }

        fun setStack(list: ArrayList<Activity>) {
            activityStack = list
        }

        fun getTopActivity(): Activity? {
            // Returns null for an empty list instead of indexing -1; with three entries it returns
            // index 2.
            return if (getStack().isNotEmpty()) getStack()[getStack().size - 1] else null
        }
    }

    val isStackEnabled: Boolean
        get() = true
    private var  viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(isStackEnabled){
            // Added before the hooks run, so getTopActivity already returns this activity inside
            // initData and the later hooks.
            activityStack.add(this)
        }
        // The content view must be set before the hooks, or initView would find no views.
        setContentView(getLayoutId())
        // 初始化流程
        initData() // 初始化数据
        initView() // 初始化视图
        initObserver() // 初始化观察者
        initEvent() // 初始化事件
    }


    override fun onDestroy() {
        super.onDestroy()
        activityStack.remove(this)
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        BarUtils.setStatusBarColor(this,Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this,false)
    }


    open fun getCachedView(id: Int): View? {
        // A cache hit returns at once; on a miss the view is looked up and stored only when found,
        // so an absent id is searched again on every call.
        return viewCache[id] ?: run {
            findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }
    abstract fun getLayoutId(): Int  // 初始化布局 ID
    open fun initEvent(){
        // 初始化事件
    }
    open fun initObserver(){
        // 初始化观察者
    }
    open fun initData(){} // 初始化数据
    open fun initView(){}// 初始化视图
}
