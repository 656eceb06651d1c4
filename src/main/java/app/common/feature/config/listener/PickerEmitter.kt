/*
 * Callback contract that delivers one picked media item or reports a cancellation.
 */
package app.common.feature.config.listener

import com.luck.picture.lib.entity.LocalMedia

interface PickerEmitter {
    fun emit(media: LocalMedia)
    fun cancel()
}
