/*
 * Exposes two decrypted preference keys as static Java fields.
 */
package app.core

import app.config.StringCrypto

object PrefKeys {
    @JvmField
    val keyFirst = StringCrypto.decrypt("")
    @JvmField
    val keySecond = StringCrypto.decrypt("")
}
