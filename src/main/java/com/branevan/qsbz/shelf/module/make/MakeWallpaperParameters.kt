/*
 * A Serializable holder for a wallpaper file's path, id, name, MIME type and size; size defaults
 * to 0.
 */
package com.branevan.qsbz.shelf.module.make

import java.io.Serializable

/**
 * 制作壁纸参数
 */
class MakeWallpaperParameters : Serializable {
    var path: String? = null
    var id: String? = null
    var name: String? = null
    var size: Long = 0L
    var mimeType: String? = null
}
