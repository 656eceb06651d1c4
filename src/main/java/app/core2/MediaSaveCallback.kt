/*
 * Reports the outcome of a media save: onComplete on success, onError with a MediaSaveError.
 */
package app.core2

import com.branevan.qsbz_utils.utils.MediaSaveError

interface MediaSaveCallback {
    fun onComplete()
    fun onError(mediaSaveError: MediaSaveError)
}
