package shared.base.common.util.video.player.item

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 播放条目：条目视图、视频地址、缓存路径
 */
class PlayItemType(val viewHolder: BaseViewHolder, val videoUrl: String, val cachePath: String)
