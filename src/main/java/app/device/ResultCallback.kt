package app.device

interface ResultCallback<T, E> {
    /**
     * @param v 成功
     */
    fun onSuccess(v: T)

    /**
     * @param v 失败
     */
    fun onError(v: E)
}
