/*
 * Enumerates the kinds of failure a media save can report.
 */
package com.branevan.qsbz_utils.utils

enum class MediaSaveError {
    DOWNLOAD_FAILED, SAVE_FAILED, PERMISSION_DETAIN
}
