/*
 * Three dispatch helpers send work to a cached thread pool, a download pool or the main thread.
 * Each backing executor is created lazily on first use and then shared by every caller.
 */
package com.branevan.qsbz_utils.base.expand

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

private val cachedExecutorsLazy: Lazy<ExecutorService> =
    lazy { Executors.newCachedThreadPool() }

fun executeCached(task: () -> Unit) {
    getCachedExecutor().execute {
        runCachedTask(task)
    }
}

private fun getCachedExecutor(): ExecutorService {
    return cachedExecutorsLazy.value
}

private fun runCachedTask(task: () -> Unit) {
    task.invoke()
}

private val downloadExecutorsLazy: Lazy<ThreadPoolExecutor> = lazy {
    // Because the LinkedBlockingQueue has no bound, this pool never grows past its 5 core threads.
    // Extra tasks wait in the queue, so the maximum of 20 threads and the 60-second keep-alive
    // never take effect.
    ThreadPoolExecutor(
        5, 20, 60, TimeUnit.SECONDS,
        LinkedBlockingQueue(), Executors.defaultThreadFactory()
    )
}

fun executeDownload(task: () -> Unit) {
    getDownloadExecutor().execute {
        runDownloadTask(task)
    }
}

private fun getDownloadExecutor(): ThreadPoolExecutor {
    return downloadExecutorsLazy.value
}

private fun runDownloadTask(task: () -> Unit) {
    task.invoke()
}

private val mainExecutorsLazy: Lazy<Handler> = lazy {
    Handler(Looper.getMainLooper())
}

fun executeOnMain(task: () -> Unit) {
    // The task always runs later, even when this is called on the main thread, because post queues
    // it rather than running it inline.
    getMainHandler().post {
        runMainTask(task)
    }
}

private fun getMainHandler(): Handler {
    return mainExecutorsLazy.value
}

private fun runMainTask(task: () -> Unit) {
    task.invoke()
}
