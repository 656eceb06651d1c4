/*
 * Tells image media apart from video media.
 */
package com.branevan.qsbz_utils.utils

enum class MediaTyeInfo {
    IMAGE, VIDEO
}
