/*
 * Mine screen fragment that turns three rows of its layout into navigation entries. Two rows open
 * WebViewActivity with different WebInfo values, and the clSetting row launches
 * MakeHistoryActivity.
 */
package com.branevan.qsbz.shelf.mine

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.module.make.history.MakeHistoryActivity
import com.branevan.qsbz.shelf.web.WebViewActivity
import com.branevan.qsbz_utils.base.BaseFragment

class MineFragment : BaseFragment() {

    /**
     * requireView() throws if no view exists, so listeners are set only once the view is ready.
     * Each context?.let skips navigation when the fragment is detached and context is null.
     */
    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<ConstraintLayout>(R.id.clAgreement).setOnClickListener {
            context?.let {
                WebViewActivity.start(it, WebViewActivity.WebInfo.YONG_HU)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPrivacy).setOnClickListener {
            context?.let {
                WebViewActivity.start(it, WebViewActivity.WebInfo.YIN_SI)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clSetting).setOnClickListener {
            context?.let { context ->
                val intent = Intent(context, MakeHistoryActivity::class.java)
                // The activity starts from the fragment's context as a plain launch with no result
                // expected.
                context.startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_mine
    }
}
