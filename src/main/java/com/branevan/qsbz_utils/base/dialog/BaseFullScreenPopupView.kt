package com.branevan.qsbz_utils.base.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.impl.FullScreenPopupView

open class BaseFullScreenPopupView(mContext: Context) : FullScreenPopupView(mContext) {
    public override fun 嗕攂嗕檋嗕檋檋檋檋() {
        super.嗕攂嗕檋嗕檋檋檋檋()
    }

    public override fun 犙檋犙犙檋檋檋犙() {
        super.犙檋犙犙檋檋檋犙()
    }

    @JvmField
    val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    fun clearViews() {
        cachedViews.clear()
    }

    fun findCachedView(key: Int): View? {
        return cachedViews[key] ?: findViewById<View>(key)?.also { cachedViews[key] = it }
    }
}
