package app.device

import com.branevan.qsbz_utils.base.bean.PageTag

/**
 * 页面标识类
 */
open class PageTagHolder {
    /**
     * 页面标识
     */
    var pageTag: PageTag? = null
}
