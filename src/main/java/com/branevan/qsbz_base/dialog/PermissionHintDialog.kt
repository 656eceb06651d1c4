/*
 * A full-screen popup that shows the text given as info.
 */
package com.branevan.qsbz_base.dialog

import android.content.Context
import android.widget.TextView
import com.branevan.qsbz.shelf.base.R
import com.branevan.qsbz_utils.base.dialog.BaseFullScreenPopupView

class PermissionHintDialog(
    var mContext: Context,
    var info: String,
) : BaseFullScreenPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.layout_permission_warning_dialog
    }

    override fun onCreate() {
        super.onCreate()
        // The text is set once in onCreate, so changing info afterwards does not update the view.
        findViewById<TextView>(R.id.tvMessage).text = info
    }

}
