package app.device

interface TaskCallback {
    /**
     * @param result 结果
     */
    fun onResult(result: Any? = null)

    fun onDone()
}
