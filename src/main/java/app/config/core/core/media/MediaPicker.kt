/*
 * Picks one image or one video from the device gallery. selectImage and selectVideo first ask
 * PermissionHelper.requestPermission4RW for permission, and only its grant callback opens the
 * picture selector set up for that media type. The picker reports to the caller's PickerEmitter,
 * which gets either the first selected item or a cancel.
 */
package app.config.core.core.media

import android.app.Activity
import app.common.feature.config.listener.PickerEmitter
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import app.device.PageTagHolder
import com.luck.picture.lib.entity.LocalMedia
import com.branevan.qsbz_base.helper.PermissionHelper
import java.util.ArrayList

/**
 * Requests the storage permission, then opens the media picker for a single item.
 */
object MediaPicker {

    /**
     * Single-selection gallery limited to images, with three thumbnails per row, preview enabled
     * and no camera tile; thumbnails are drawn by a new Glide engine.
     */
    private fun openImagePicker(activity: Activity, pageTag: PageTagHolder, emitter: PickerEmitter) {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createEngine())
            .setMaxSelectNum(1)
            .setImageSpanCount(3)
            .isPreviewImage(true)
            .isDisplayCamera(false).forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onCancel() {
                    // A dismissed picker reaches the emitter as cancel, never as an empty emit.
                    emitter.cancel()
                }

                // Only the first picked item is forwarded.
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // A null or empty result returns without calling the emitter at all.
                    if (result == null) return
                    if (result.size > 0) emitter.emit(result[0]!!)
                }
            })
    }

    /**
     * Same setup as the image picker, except that the gallery lists videos only.
     */
    private fun openVideoPicker(activity: Activity, pageTag: PageTagHolder, emitter: PickerEmitter) {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createEngine())
            .setMaxSelectNum(1)
            .setImageSpanCount(3)
            .isPreviewImage(true)
            .isDisplayCamera(false).forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onCancel() {
                    emitter.cancel()
                }

                // Only the first picked item is forwarded.
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (result == null) return
                    if (result.size > 0) emitter.emit(result[0]!!)
                }
            })
    }

    fun selectVideo(
        activity: Activity,
        pageTag: PageTagHolder,
        emitter: PickerEmitter
    ) {
        // openVideoPicker is reached only from onGranted, so the gallery opens only after the
        // permission is granted.
        PermissionHelper.requestPermission4RW(
            activity, pageTag,
            object : PermissionHelper.ResultCallback {
                override fun onGranted() {
                    openVideoPicker(activity, pageTag, emitter)
                }

                override fun onDenied() {
                }
            }
        )
    }

    fun selectImage(
        activity: Activity,
        pageTag: PageTagHolder,
        emitter: PickerEmitter
    ) {

        // As in selectVideo, the image gallery opens only from the grant callback.
        PermissionHelper.requestPermission4RW(
            activity, pageTag,
            object : PermissionHelper.ResultCallback {
                override fun onGranted() {
                    openImagePicker(activity, pageTag, emitter)
                }

                override fun onDenied() {
                }
            }
        )
    }
}
