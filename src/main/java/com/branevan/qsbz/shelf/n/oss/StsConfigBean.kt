/*
 * Holds an endpoint and temporary credential fields, all nullable and kept intact by @Keep.
 */
package com.branevan.qsbz.shelf.n.oss

import androidx.annotation.Keep

@Keep
class StsConfigBean {
    var endpoint: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
}
