/*
 * Centered popup showing the loading layout. When non-empty text is given, onCreate writes it to
 * tvInfo through a per-id view cache that clearViews empties.
 */
package com.branevan.qsbz_utils.base

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.branevan.qsbz.shelf.utils.R
import com.branevan.qsbz_utils.base.dialog.BaseCenterPopupView

class LoadingDialog(
    var activity: Activity,
    private var textStr: String = ""
) : BaseCenterPopupView(activity) {

    private var  viewCache = mutableMapOf<Int, View>()

    override fun getImplLayoutId(): Int = R.layout.dialog_loading

    override fun onCreate() {
        super.onCreate()

        if (!TextUtils.isEmpty(textStr))
            (findCachedView(R.id.tvInfo) as TextView).text = textStr
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // This return leaves findCachedView with null, so getOrPut stores nothing for an id
            // that is not found.
            findViewById<View>(id) ?: return null
        }
    }
}
