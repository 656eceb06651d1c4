/*
 * Callback interface that reports whether a submit finished or failed.
 */
package app.core.config.config.make.upload

interface SubmitCallback {
    fun onSuccess()

    fun onError()
}
