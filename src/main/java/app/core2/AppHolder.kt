/*
 * Keeps one process-wide Application and ProductConfig, which init sets and the getters read.
 * Every getter throws a RuntimeException until init has run, and getPrdId reads through getConfig,
 * so it fails the same way.
 */
package app.core2

import android.app.Application
import android.content.Context
import android.os.Handler
import android.widget.Toast
import app.config.StringCrypto

object AppHolder {

    private var application: Application? = null
    private var config: ProductConfig? = null

    fun getApplication(): Application {
        return this.application
            ?: throw RuntimeException(StringCrypto.decrypt(""))
    }

    fun getContext(): Context {
        return this.application?.applicationContext
            ?: throw RuntimeException(StringCrypto.decrypt(""))
    }

    fun getConfig(): ProductConfig {
        return this.config ?: throw RuntimeException(StringCrypto.decrypt(""))
    }

    fun getPrdId(): String {
        return getConfig().prdId
    }




    fun init(
        application: Application,
        productConfig: ProductConfig,
    ) {
        // Only the first call stores its arguments. Later calls change nothing, even when they
        // pass a different application or config.
        if (this.config != null) {
            // 已经初始化过了，直接返回
            return
        }
        this.application = application;
        this.config = productConfig;
        if (isToastEnabled()) {
            // The toast is posted to the main looper's handler, so it is shown on the UI thread
            // whichever thread calls init.
            val handler = Handler(application.mainLooper)
            handler.post {
                showToast(application)
            }
        }


    }

    private fun showToast(application: Application) {

        Toast.makeText(application.applicationContext, StringCrypto.decrypt(""), Toast.LENGTH_SHORT).show()



    }

    fun isToastEnabled() : Boolean {
        return false
    }


}
