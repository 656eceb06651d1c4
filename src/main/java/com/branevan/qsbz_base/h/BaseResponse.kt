/*
 * Response envelope; data stays null until set, and @Keep protects the class from shrinking.
 */
package com.branevan.qsbz_base.h

import androidx.annotation.Keep

@Keep
class BaseResponse<T> {
    var data: T? = null
}
