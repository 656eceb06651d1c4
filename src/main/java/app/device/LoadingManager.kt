/*
 * Shows at most one tracked loading dialog over the top Activity and closes it on request. show
 * closes any earlier dialog before it builds a new one, and dismiss clears the reference.
 */
package app.device

import android.app.Activity
import com.lxj.xpopup.XPopup
import com.blankj.utilcode.util.ActivityUtils
import com.branevan.qsbz_utils.base.LoadingDialog
import java.lang.ref.WeakReference

object LoadingManager {

    private var dialogRef: WeakReference<LoadingDialog>? = null

    /**
     * 顯示一個帶文字的等待對話框（自動關閉舊的）
     */
    fun show(text: String = "") {
        // 若已有對話框實例，先關閉
        dialogRef?.get()?.dismiss()

        // 獲取目前啟用的 Activity
        val activity: Activity = ActivityUtils.getTopActivity()

        // 建立對話框實例
        val dialog = LoadingDialog(activity, text)
        // This is only a weak reference, so if the dialog is collected, a later dismiss finds
        // nothing and does nothing.
        dialogRef = WeakReference(dialog)

        // 彈出對話框
        val fullDialog = XPopup
            .Builder(activity)
            .dismissOnBackPressed(false)
            .asCustom(dialogRef?.get())

        // The back key cannot close this dialog, so only dismiss or a new show call closes it.
        fullDialog.show()
    }

    /**
     * 主動關閉等待對話框
     */
    fun dismiss() {
        dialogRef?.get()?.dismiss()
        dialogRef = null
    }
}
