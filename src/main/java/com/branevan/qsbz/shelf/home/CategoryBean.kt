/*
 * Holds one category record, with fields that default to zero, false or an empty name. @Keep keeps
 * the class and its fields from being stripped or renamed by code shrinking.
 */
package com.branevan.qsbz.shelf.home

import androidx.annotation.Keep
import app.config.StringCrypto

@Keep
class CategoryBean {
    var defaultShow: Boolean = false
    var id              //分类ID
        : Int = 0
    var name        //分类名称
        : String? = ""
    var parentId        //父类
        : Int = 0
    var wallpaperType: Int = 0

    /**
     * Joins StringCrypto.decrypt results with name, id, parentId, wallpaperType and defaultShow in
     * that order, ending with ")"; a null name prints as "null".
     */
    override fun toString(): String {
        return StringCrypto.decrypt("") + name + StringCrypto.decrypt("") + id + StringCrypto.decrypt(
            ""
        ) + parentId + StringCrypto.decrypt("") + wallpaperType + StringCrypto.decrypt(
            ""
        ) + defaultShow + ")"
    }
}
