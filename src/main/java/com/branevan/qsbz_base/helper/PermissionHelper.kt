/*
 * Runs two permission flows, one for a single permission and one for a pair, and counts each
 * flow's denials in SharedPreferences through SPUtils under its own key. Each flow returns at once
 * if the permission is granted. Otherwise it shows a hint popup while the system request runs and
 * closes the popup when the result arrives. Once a flow's counter reaches requestThreshold, later
 * calls skip the system request and go straight to RequestPermissionDialog, whose confirm opens a
 * page for this package via startActivityForResult. The pair flow first shows
 * Before2RequestPermissionDialog.
 */
package com.branevan.qsbz_base.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.StringCrypto
import app.device.PageTagHolder
import com.lxj.xpopup.XPopup
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.branevan.qsbz_base.dialog.Before2RequestPermissionDialog
import com.branevan.qsbz_base.dialog.PermissionHintDialog
import com.branevan.qsbz_base.dialog.RequestPermissionDialog
import java.lang.ref.WeakReference

object PermissionHelper {

    // 最大弹窗申请次数
    private val requestThreshold = if (RomUtils.isVivo()) 1 else 2

    @JvmField
    val requestCountKey = StringCrypto.decrypt("6C19A402")

    @JvmField
    val requestCountRwKey = StringCrypto.decrypt("6C19A403")

    // 持有正在显示的弹窗的引用，以便之后可以关闭它
    private var hintDialogRef: WeakReference<PermissionHintDialog>? = null

    /**
     * 请求权限的结果回调接口
     */
    interface ResultCallback {
        fun onGranted()
        fun onDenied()
    }

    // 请求码
    object RequestCodes {
        /**
         * Passed to startActivityForResult so the activity's result handler can tell which flow
         * opened the page; they are var, so other code can reassign them.
         */
        var requestCode: Int = 0x00010001
        var requestCodeRw: Int = 0x00010002
    }

    /**
     * 显示权限说明弹窗
     */
    private fun showHintDialog(context: Context, message: String) {
        // Closes any earlier hint before the reference is overwritten, otherwise it could no
        // longer be reached.
        hintDialogRef?.get()?.dismiss()
        hintDialogRef = WeakReference(PermissionHintDialog(context, message))
        // Shown with no offset and no animation.
        XPopup.Builder(context)
            .offsetY(0)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(hintDialogRef!!.get())
            .show()
    }

    /**
     * 显示权限请求弹窗，确认时启动带包名的页面，取消时回调失败
     */
    private fun showRequestDialog(
        activity: Activity,
        title: String,
        content: String,
        requestCode: Int,
        callback: ResultCallback
    ) {
        RequestPermissionDialog.show(
            activity,
            title,
            content,
            object : RequestPermissionDialog.Callback {
                override fun onConfirm() {
                    // Confirm does not invoke the ResultCallback; the outcome comes back only
                    // through the activity's result for requestCode.
                    startPackageIntent(activity, requestCode)
                }

                // 用户取消，直接调用失败回调，流程结束。
                override fun onCancel() {
                    callback.onDenied()
                }
            }
        )
    }

    /**
     * 关闭权限说明弹窗
     */
    private fun dismissHintDialog() {
        hintDialogRef?.get()?.dismiss()
    }

    private fun showBefore2RequestDialog(
        activity: Activity,
        callback: (Boolean) -> Unit
    ) {
        // The Boolean from the dialog is handed to callback unchanged.
        XPopup.Builder(activity)
            .asCustom(Before2RequestPermissionDialog(activity) {
                callback(it)
            })
            .show()
    }

    /**
     * 以本应用包名为数据启动页面，并等待结果
     */
    fun startPackageIntent(activity: Activity, requestCode: Int) {
        // Any exception, such as no page able to handle the intent, is printed and swallowed, so
        // the caller gets no callback either way.
        try {
            val intent = Intent(StringCrypto.decrypt(""))
            intent.data = Uri.fromParts(StringCrypto.decrypt(""), activity.packageName, null)
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取 requestPermission4RW 的请求次数
     */
    fun getRequestCount(): Int {
        val sp = SPUtils.getInstance()
        // Returns 0 when nothing has been stored yet.
        return sp.getInt(requestCountKey, 0)
    }

    /**
     * 请求单个权限的入口方法
     */
    fun requestPermission(
        activity: Activity,
        holder: PageTagHolder,
        callback: ResultCallback
    ) {
        // 1. 如果权限已经通过，直接回调成功
        if (PermissionUtils.isGranted(StringCrypto.decrypt(""))) {
            callback.onGranted()
            return
        }

        // 2. 如果请求次数已达阈值，直接弹出权限请求弹窗
        if (getRequestCountRw() >= requestThreshold) {
            showRequestDialog(
                activity,
                StringCrypto.decrypt(""),
                StringCrypto.decrypt(""),
                RequestCodes.requestCodeRw,
                callback
            )
            return
        }

        // 3. 显示权限申请前的提示弹窗
        showHintDialog(
            activity,
            StringCrypto.decrypt("")
        )

        // 4. 发起系统权限请求
        PermissionUtils.permission(StringCrypto.decrypt(""))
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    dismissHintDialog()
                    callback.onGranted()
                }

                override fun onDenied() {
                    // 权限被拒绝后的逻辑
                    dismissHintDialog() // 关闭提示弹窗
                    // The counter is incremented before it is read, so count already includes this
                    // denial. From a stored 0 it becomes 1 and the flow ends in onDenied; from 1
                    // it becomes 2 and the dialog opens.
                    incrementRequestCountRw() // 增加请求计数

                    // 判断是否首次请求
                    val count = getRequestCountRw()
                    if (count == 0 || count == 1) {
                        // 首次请求被拒，直接回调失败，流程结束。
                        callback.onDenied()
                    } else {
                        // 如果不是首次请求 (count >= 2)，弹出权限请求弹窗
                        showRequestDialog(
                            activity,
                            StringCrypto.decrypt(""),
                            StringCrypto.decrypt(""),
                            RequestCodes.requestCodeRw,
                            callback
                        )
                    }
                }
            })
            .request()
    }


    /**
     * 获取 requestPermission 的请求次数
     */
    fun getRequestCountRw(): Int {
        val sp = SPUtils.getInstance()
        // Counter for the single-permission flow, read by requestPermission both before the
        // request and after a denial.
        return sp.getInt(requestCountRwKey, 0)
    }

    /**
     * 请求多个权限的入口方法
     */
    fun requestPermission4RW(
        activity: Activity,
        holder: PageTagHolder,
        callback: ResultCallback
    ) {
        // Both permissions must be granted for the early return; otherwise both are requested
        // again together.
        if (PermissionUtils.isGranted(
                StringCrypto.decrypt("6C19A404"),
                StringCrypto.decrypt("6C19A405")
            )
        ) {
            // 已授权，直接回调
            callback.onGranted()
            return
        }

        // 如果请求次数已达上限，直接弹出权限请求弹窗
        if (getRequestCount() >= requestThreshold) {
            showRequestDialog(
                activity,
                StringCrypto.decrypt(""),
                StringCrypto.decrypt(""),
                RequestCodes.requestCode,
                callback
            )
            return
        }

        // The hint and the system request start only when the pre-request dialog calls back; the
        // lambda ignores the Boolean it receives.
        showBefore2RequestDialog(activity) {
            // 显示请求前提示弹窗
            showHintDialog(
                activity,
                StringCrypto.decrypt("")
            )

            // 发起系统权限请求
            PermissionUtils.permission(            StringCrypto.decrypt("6C19A404"),
                StringCrypto.decrypt("6C19A405"))
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        dismissHintDialog()
                        callback.onGranted()
                    }

                    override fun onDenied() {
                        // 权限被拒绝后的逻辑
                        dismissHintDialog() // 1. 关闭提示弹窗
                        // Same counting as the single-permission flow, but on requestCountKey, so
                        // the two flows reach the threshold independently.
                        incrementRequestCount() // 2. 增加请求计数

                        // 3. 根据新的计数进行判断
                        val count = getRequestCount()
                        if (count == 0 || count == 1) {
                            // 首次请求被拒，直接回调失败，流程结束。
                            callback.onDenied()
                        } else {
                            // 如果不是首次请求 (count >= 2)，弹出权限请求弹窗
                            showRequestDialog(
                                activity,
                                StringCrypto.decrypt(""),
                                StringCrypto.decrypt(""),
                                RequestCodes.requestCode,
                                callback
                            )
                        }
                    }
                })
                .request()
        }


    }


    /**
     * 增加 requestPermission 的请求次数
     */
    fun incrementRequestCountRw() {
        // The value is persisted, so counts survive restarts; nothing in this object ever resets
        // it.
        val count = getRequestCountRw() + 1
        val sp = SPUtils.getInstance()
        sp.put(requestCountRwKey, count)
    }

    /**
     * 增加 requestPermission4RW 的请求次数
     */
    fun incrementRequestCount() {
        // Read-increment-write on requestCountKey, the counter read by getRequestCount.
        val count = getRequestCount() + 1
        val sp = SPUtils.getInstance()
        sp.put(requestCountKey, count)
    }
}
