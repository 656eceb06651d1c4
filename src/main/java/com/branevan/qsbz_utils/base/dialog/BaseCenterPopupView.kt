/*
 * Center popup that makes dismiss and onDismiss public and keeps findViewById results by id until
 * clearViews empties the cache.
 */
package com.branevan.qsbz_utils.base.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView

open class BaseCenterPopupView(mContext: Context) : CenterPopupView(mContext) {
    public override fun dismiss() {
        super.dismiss()
    }

    public override fun onDismiss() {
        super.onDismiss()
    }

    @JvmField
    val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    open fun clearViews() {
        cachedViews.clear()
    }

    open fun findCachedView(key: Int): View? {
        // Null results are not stored, so missing ids are looked up again.
        return cachedViews[key] ?: findViewById<View>(key)?.also { cachedViews[key] = it }
    }
}
