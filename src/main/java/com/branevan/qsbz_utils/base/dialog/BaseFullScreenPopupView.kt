/*
 * Full-screen popup that makes onShow and onDismiss public and keeps findViewById results by id
 * until clearViews empties the cache.
 */
package com.branevan.qsbz_utils.base.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.impl.FullScreenPopupView

open class BaseFullScreenPopupView(mContext: Context) : FullScreenPopupView(mContext) {
    public override fun onShow() {
        super.onShow()
    }

    public override fun onDismiss() {
        super.onDismiss()
    }

    @JvmField
    val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    fun clearViews() {
        cachedViews.clear()
    }

    fun findCachedView(key: Int): View? {
        // Views stay in the map, even after removal from the layout, until clearViews is called.
        return cachedViews[key] ?: findViewById<View>(key)?.also { cachedViews[key] = it }
    }
}
