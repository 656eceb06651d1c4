package app.common.core.core.constant

import com.luck.picture.lib.config.SelectMimeType

/**
 * 选择器模式：视频 / 图片
 */
object KeyRefA {
    fun pickMode(): Int = SelectMimeType.ofVideo()

    fun pickModeBefore2(): Int = SelectMimeType.ofImage()
}
