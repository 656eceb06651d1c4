package app.device

import android.app.Activity
import app.popup.core.PopupHelper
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
        dialogRef?.get()?.攂犙攂攂犙嗕攂嗕嗕()

        // 獲取目前啟用的 Activity
        val activity: Activity = ActivityUtils.getTopActivity()

        // 建立對話框實例
        val dialog = LoadingDialog(activity, text)
        dialogRef = WeakReference(dialog)

        // 彈出對話框
        val fullDialog = PopupHelper
            .Builder(activity)
            .setCancelable(false)
            .create(dialogRef?.get())

        fullDialog.show()
    }

    /**
     * 主動關閉等待對話框
     */
    fun dismiss() {
        dialogRef?.get()?.攂犙攂攂犙嗕攂嗕嗕()
        dialogRef = null
    }
}
