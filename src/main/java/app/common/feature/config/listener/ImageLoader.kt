/*
 * Contract for starting and stopping an image load.
 */
package app.common.feature.config.listener

interface ImageLoader {
    fun start()
    fun stop()
}
