/*
 * Lifecycle callbacks for a download; each one receives the DownloadJob it concerns, which the
 * signatures allow to be null.
 */
package app.download.engine

interface DownloadListener {
    fun onStart(job: DownloadJob?, current: Int, total: Int)
    fun onProgress(job: DownloadJob?, progress: Int, max: Int)
    fun onUpdate(job: DownloadJob?, progress: Int, max: Int)
    fun onComplete(job: DownloadJob?)
    fun onError(job: DownloadJob?, error: Throwable?)
    fun onCancel(job: DownloadJob?)
}
