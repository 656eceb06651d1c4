package com.branevan.qsbz.shelf.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.branevan.qsbz.shelf.R

import app.common.lib.core.image.ImageLoader
import app.lib.core.app.core.adapter.LoadMoreFeature

class WallPaperListAdapter :
    BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_home_tab_list),
    LoadMoreFeature {

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        val img = holder.itemView.findViewById<ImageView>(R.id.imgHomeTabListItem)
        ImageLoader.load(img, item.reSizeImg)
    }
}
