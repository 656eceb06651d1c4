package com.branevan.qsbz_utils.base.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView

open class BaseCenterPopupView(mContext: Context) : CenterPopupView(mContext) {
    public override fun 攂犙攂攂犙嗕攂嗕嗕() {
        super.攂犙攂攂犙嗕攂嗕嗕()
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
