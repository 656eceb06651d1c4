package app.core

import app.common.feature.config.StringCodec

object PrefKeys {
    @JvmField
    val keyFirst = StringCodec.decode("")
    @JvmField
    val keySecond = StringCodec.decode("")
}
