/*
 * Downloads a URL to a file on the executeDownload thread with a blocking OkHttp call and streams
 * the body in 8 KB chunks. It posts progress for each chunk, then success or failure, to the main
 * thread through executeOnMain.
 */
package app.core2

import com.branevan.qsbz_utils.base.expand.executeDownload
import com.branevan.qsbz_utils.base.expand.executeOnMain
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 文件下载：在下载线程池中下载，结果回调到主线程
 */
object Downloader {

    /**
     * Built on first use and then shared by every download.
     */
    private val client by lazy { OkHttpClient() }

    fun download(url: String, savePath: String, listener: DownloadListener<String>) {
        executeDownload {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    // A non-2xx status or a missing body becomes an IOException, so the catch
                    // below reports onFailure.
                    if (!response.isSuccessful || body == null) throw java.io.IOException(response.message)
                    // contentLength() is -1 when the server sends no length, and that -1 is passed
                    // on as total.
                    val total = body.contentLength().toInt()
                    val file = File(savePath)
                    file.parentFile?.mkdirs()
                    var loaded = 0
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                loaded += read
                                executeOnMain { listener.onProgress(loaded, total) }
                            }
                        }
                    }
                }
                executeOnMain { listener.onSuccess(savePath) }
            } catch (e: Exception) {
                executeOnMain { listener.onFailure() }
            }
        }
    }
}
