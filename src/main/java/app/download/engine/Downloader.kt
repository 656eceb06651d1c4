/*
 * Fluent request builder whose start() reports to a DownloadListener by translating the core
 * downloader's three callbacks.
 */
package app.download.engine

/**
 * 下载请求构建：由 app.core2.Downloader 完成下载
 */
object Downloader {
    fun newRequest() = Request()

    class Request {
        // url and savePath stay empty if never set; an empty url makes the core request builder
        // throw inside its try, which ends in onError.
        private var url = ""
        private var savePath = ""
        private var listener: DownloadListener? = null

        fun url(url: String) = apply { this.url = url }
        fun savePath(savePath: String) = apply { this.savePath = savePath }
        fun listener(listener: DownloadListener) = apply { this.listener = listener }

        // onStart fires at once with 0 and 0, and onError always gets a null throwable; start()
        // never calls onUpdate or onCancel.
        fun start() {
            val job = DownloadJob(url, savePath)
            listener?.onStart(job, 0, 0)
            app.core2.Downloader.download(url, savePath, object : app.core2.DownloadListener<String> {
                override fun onSuccess(t: String) {
                    listener?.onComplete(job)
                }

                override fun onFailure() {
                    listener?.onError(job, null)
                }

                override fun onProgress(loaded: Int, total: Int) {
                    listener?.onProgress(job, loaded, total)
                }
            })
        }
    }
}
