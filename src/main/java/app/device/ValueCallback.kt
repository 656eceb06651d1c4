package app.device

/**
 * 值回调
 */
interface ValueCallback<T> {
    /**
     * @param v 值
     */
    fun call(v: T)
}
