/*
 * Holds an optional device user record; @Keep stops shrinkers renaming it.
 */
package com.branevan.qsbz_base.bean

import androidx.annotation.Keep

@Keep
class DeviceInfo {
    var accountInfo: DeviceUserInfo? = null
}
