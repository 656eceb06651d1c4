package app.device

import android.text.TextUtils
import com.branevan.qsbz_utils.base.DownloadTask
import com.branevan.qsbz_utils.base.constants.Tag
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import app.download.engine.DownloadListener
import app.download.engine.Downloader
import app.download.engine.DownloadJob
import app.config.StringCrypto

class DownloadQueue {
    private val tasks = Collections.synchronizedList(ArrayList<DownloadTask>())
    private val queues = LinkedList<String>()
    private var isRunning = false

    private fun startNext() {
        val task = poll()
        if (task == null) {
            isRunning = false
            return
        }
        isRunning = true
        val key = getKeyByTask(task)
        val url = task.url
        if (queues.contains(key) || TextUtils.isEmpty(url)) {
            logMessage(StringCrypto.decrypt("") + task.savePath)
            startNext()
            return
        }
        queues.add(key)
        val savePath = task.savePath
        if (task.isReuse && File(savePath).exists()) {
            logMessage(StringCrypto.decrypt("") + task.savePath)
            startNext()
            return
        }
        Downloader.newRequest()
            .url(url)
            .savePath(savePath)
            .listener(object : DownloadListener {
                override fun onStart(job: DownloadJob?, current: Int, total: Int) {
                    logMessage(StringCrypto.decrypt(""))
                }

                override fun onProgress(job: DownloadJob?, progress: Int, max: Int) {
                    logMessage(StringCrypto.decrypt("") + url + StringCrypto.decrypt("") + progress + "/" + max)
                }

                override fun onUpdate(job: DownloadJob?, progress: Int, max: Int) {}
                override fun onComplete(job: DownloadJob?) {
                    logMessage(StringCrypto.decrypt("") + url + ")")
                    startNext()
                }

                override fun onError(job: DownloadJob?, error: Throwable?) {
                    logMessage(StringCrypto.decrypt("") + url)
                    queues.remove(key)
                    startNext()
                }

                override fun onCancel(job: DownloadJob?) {}
            })
            .start()
    }

    private fun logMessage(message: String) {
        Tag.logMessage(message, StringCrypto.decrypt(""))
    }

    /**
     * 去重用的任务键：保存路径 + "_" + 地址
     */
    private fun getKeyByTask(task: DownloadTask): String {
        return task.savePath + "_" + task.url
    }

    private fun poll(): DownloadTask? {
        return if (tasks.size > 0) tasks.removeAt(0) else null
    }

    /**
     * 添加下载任务
     */
    fun enqueueFirst(task: DownloadTask) {
        tasks.add(0, task)
        if (!isRunning) {
            startNext()
        }
    }

    fun clear() {
        tasks.clear()
        queues.clear()
    }
}
