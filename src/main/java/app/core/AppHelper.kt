/*
 * Holds the process Application and a boolean flag stored in the default SPUtils store under a
 * decrypted key. Assigning application both stores the instance and initializes AppHolder with a
 * product id.
 */
package app.core

import android.app.Application
import app.config.StringCrypto
import app.core2.AppHolder
import app.core2.ProductConfig
import com.blankj.utilcode.util.SPUtils

object AppHelper {

    private lateinit var app: Application

    /**
     * Reading this before any assignment or attachApplication call throws, because app is
     * lateinit.
     */
    var application: Application
        get() = app
        set(value) {
            attachApplication(value)
            AppHolder.init(
                value,
                ProductConfig.Builder()
                    .setPrdId(StringCrypto.decrypt(""))
                    .build()
            )
        }

    /**
     * Returns false when the flag has never been written.
     */
    fun readFlag(): Boolean =
        SPUtils.getInstance().getBoolean(StringCrypto.decrypt(""), false)

    /**
     * This only stores the instance and, unlike the setter, skips AppHolder initialization.
     */
    fun attachApplication(application: Application) {
        app = application
    }

    fun writeFlag(flag: Boolean) {
        SPUtils.getInstance().put(StringCrypto.decrypt(""), flag)
    }
}
