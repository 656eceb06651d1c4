/*
 * Callback contract for an asynchronous download: progress counts, then a typed result or a
 * failure.
 */
package app.core2

interface DownloadListener<T> {
    fun onSuccess(t: T)
    fun onFailure()
    fun onProgress(loaded: Int, total: Int)
}
