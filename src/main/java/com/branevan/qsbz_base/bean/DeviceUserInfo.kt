/*
 * Mutable device account record; strings default to empty and newAble to false.
 */
package com.branevan.qsbz_base.bean

import androidx.annotation.Keep

@Keep
class DeviceUserInfo {
    var newAble: Boolean = false
    var deviceId: String = ""
    var lastLoginDate: String = ""
    var nickName: String = ""
    var prdId: String = ""
    var userId: String = ""
}
