/*
 * Stores the Application in AppHelper, then initialises utilcode, once per process and before any
 * activity starts.
 */
package com.branevan.qsbz.shelf

import android.app.Application
import app.core.AppHelper
import com.blankj.utilcode.util.Utils

class ShelfApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppHelper.application = this
        Utils.init(this)
    }
}
