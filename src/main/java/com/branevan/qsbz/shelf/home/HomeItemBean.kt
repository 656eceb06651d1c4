/*
 * Holds one home list entry: an integer type and optional wallpaper data.
 */
package com.branevan.qsbz.shelf.home

import androidx.annotation.Keep

@Keep
class HomeItemBean {
    var type: Int = 0
    var data: WallPaperBean? = null
}
