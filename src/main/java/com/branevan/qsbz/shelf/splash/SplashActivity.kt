/*
 * Shows a splash screen that animates a launch progress bar while it asks for privacy consent.
 * initData runs a 1.5-second animation that feeds values from 0 to 97 to progressLaunch. initView
 * opens the consent check. Refusing exits the app, and accepting fetches device info and then
 * opens the home screen after a one-second delay.
 */
package com.branevan.qsbz.shelf.splash

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.AppUtils
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.home.HomeActivity
import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz.shelf.splash.elment.PrivacyProtectionDialog
import com.branevan.qsbz_utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        super.initData()
        //对应的启动动画
        val mValueAnimator = ValueAnimator.ofFloat(0f, 97f)
        mValueAnimator.addUpdateListener {
            progressLaunch.setCurProgress(it.animatedValue as Float)
        }
        mValueAnimator.duration = 1500
        mValueAnimator.start()
    }

    override fun initView() {
        //检测隐私协议
        PrivacyProtectionDialog.show(this) {
            // The callback may run at once, inside initView, when consent was already stored.
            if (it) {  //已经同意
                navigateToHome()
            } else {   //已经拒绝
                AppUtils.exitApp()
            }
        }
    }

    private fun navigateToHome() {
        BusinessController.instance.fetchDeviceInfo()
        //跳转到Home
        Handler(Looper.myLooper()!!).postDelayed({
            HomeActivity.start(this)
        }, 1000)
    }
}
