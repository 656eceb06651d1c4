/*
 * Binds each WallPaperBean to an item_home_tab_list row by loading its image into the row's
 * ImageView. LoadMoreModule adds the adapter's load-more support at the list end.
 */
package com.branevan.qsbz.shelf.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.branevan.qsbz.shelf.R

import app.device.image.load
import com.chad.library.adapter.base.module.LoadMoreModule

class WallPaperListAdapter :
    BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_home_tab_list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        val img = holder.itemView.findViewById<ImageView>(R.id.imgHomeTabListItem)
        // Only the resized image is shown.
        img.load(item.reSizeImg)
    }
}
