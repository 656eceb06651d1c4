/*
 * Wallpaper detail pager. Callers use start, which puts a type flag, a start position and the
 * wallpaper list as JSON into intent extras. The adapter is picked lazily from the type flag.
 * initData attaches it with a LinearLayoutManager and PagerSnapHelper, and initEvent parses the
 * JSON back into the adapter and scrolls to the position. The writer and the readers share the
 * same StringCrypto-derived keys, so they must stay in step.
 */
package com.branevan.qsbz.shelf.module.detail

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import app.config.StringCrypto
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.module.detail.adapter.DynamicDetailAdapter
import com.branevan.qsbz.shelf.module.detail.adapter.StaticDetailAdapter
import com.branevan.qsbz_utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : BaseActivity() {

    companion object {
        /**
         * The three extra keys are rebuilt with StringCrypto.decrypt on the reading side too, so a
         * key change must be made in both places. The whole list travels as one JSON string inside
         * the intent.
         */
        fun start(context: Context, type: Int, position: Int, list: List<WallPaperBean>) {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra(StringCrypto.decrypt("1C4E7A20"), type)
            intent.putExtra(StringCrypto.decrypt("1C4E7A21"), position)
            intent.putExtra(StringCrypto.decrypt("1C4E7A22"), GsonUtils.toJson(list))
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }

    // Lazy, so the intent is read at first use. A missing type extra defaults to 0 and selects
    // DynamicDetailAdapter. For example, type 1 gives StaticDetailAdapter.
    private val adapter: BaseQuickAdapter<WallPaperBean, BaseViewHolder> by lazy {
        if (intent.getIntExtra((StringCrypto.decrypt("1C4E7A20")), 0) == 0) DynamicDetailAdapter(
            this@DetailActivity
        ) else StaticDetailAdapter()
    }

    override fun initEvent() {
        super.initEvent()
        val type = intent.getIntExtra(StringCrypto.decrypt("1C4E7A20"), 0)
        val position = intent.getIntExtra(StringCrypto.decrypt("1C4E7A21"), 0)
        // If the list extra is absent, the fallback string is parsed instead.
        val list = GsonUtils.fromJson<ArrayList<WallPaperBean>>(
            intent.getStringExtra(StringCrypto.decrypt("1C4E7A22")) ?: StringCrypto.decrypt(""), object :
                TypeToken<ArrayList<WallPaperBean>>() {}.type
        )
        // Hands the parsed wallpaper list to the adapter
        adapter.setNewInstance(list)
        rvList.scrollToPosition(position)
        // The 300 ms delay lets the RecyclerView lay out and scroll before a dynamic adapter
        // refreshes. Static adapters skip the refresh.
        rvList.postDelayed({
            if (adapter is DynamicDetailAdapter) (adapter as DynamicDetailAdapter).refresh()
        }, 300)
    }

    override fun initData() {
        super.initData()
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        // Makes each fling settle on exactly one item, giving page-by-page paging.
        PagerSnapHelper().attachToRecyclerView(rvList)
        // Posted so the scroll runs after the RecyclerView has been attached and measured.
        rvList.post {
            val position = intent.getIntExtra(StringCrypto.decrypt("1C4E7A21"), 0)
            rvList.scrollToPosition(position)
        }
        ivClose.setOnClickListener {
            finish()
        }
    }

}
