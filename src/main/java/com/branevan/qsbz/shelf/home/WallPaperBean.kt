/*
 * Holds one wallpaper's id, name and media URLs; @Keep prevents minification renaming them.
 */
package com.branevan.qsbz.shelf.home

import androidx.annotation.Keep

@Keep
class WallPaperBean(
    var type: Int = 0,

    ) {
    var id = 0
    var videoUrl: String? = ""
    var downloadUrl: String? = ""
    var wallpaperImg = ""
    var wallpaperName = ""
    var reSizeImg = ""
}
