package app.device

/**
 * 值回调
 */
fun interface ValueCallback<T> {
    /**
     * @param v 值
     */
    fun call(v: T)
}
