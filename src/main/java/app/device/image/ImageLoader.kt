package app.device.image

import android.widget.ImageView
import app.config.StringCrypto
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import u6502u7299u6a8bu7299.u6502u7299u6a8bu7299.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u6502u7299u6a8bu7299_2
import u6502u7299u6a8bu7299.u6502u7299u6a8bu7299.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u6502u55d5u55d5u55d5u6502u7299u6a8bu7299u6502.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u7299u7299u6502u7299u7299u55d5u7299u6a8b.u6a8bu7299u6502u6502u6502u6502
import u6502u7299u6a8bu7299.u6502u7299u6a8bu7299.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u6502u7299u6502u6502u7299u55d5u6502u55d5u55d5.u6a8bu7299u6502u6502u6502u6502.u7299u7299u6502u7299u7299u55d5u7299u6a8b.u55d5u6a8bu6a8bu6502u6a8bu6a8bu55d5u6502u55d5
import u6502u7299u6a8bu7299.u6502u7299u6a8bu7299.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u6502u7299u6502u6502u7299u55d5u6502u55d5u55d5.u6a8bu7299u6502u6502u6502u6502.u7299u7299u6502u7299u7299u55d5u7299u6a8b.u6a8bu6502u7299u55d5u55d5
import u6502u7299u6a8bu7299.u6502u7299u6a8bu7299.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u7299u6a8bu7299u7299u6a8bu6a8bu6a8bu7299.u55d5u6502u55d5u6a8bu55d5u6a8bu6a8bu6a8bu6a8b

fun ImageView.load(
    url: String,
    placeholderRes: Int = 0,
    errorRes: Int = 0
) {
    val opts = u55d5u6502u55d5u6a8bu55d5u6a8bu6a8bu6a8bu6a8b().let {
        if (placeholderRes != 0) it.攂攂攂檋犙檋犙檋(placeholderRes) else it
    }.let {
        if (errorRes != 0) it.嗕犙檋檋嗕(errorRes) else it
    }.檋嗕攂檋(u6502u7299u6a8bu7299.u6502u7299u6a8bu7299.u55d5u6a8bu55d5u7299u6a8bu6502u55d5u55d5u55d5u6a8b.u6502u7299u6502u6502u7299u55d5u6502u55d5u55d5.u7299u6a8bu7299u7299u55d5u6a8bu7299u55d5.u55d5u6502u55d5u6a8bu55d5u6a8bu6a8bu6a8bu6a8b.犙犙犙檋檋嗕檋攂嗕檋)

    when {
        url.startsWith(StringCrypto.decrypt("")) -> {
            u6502u7299u6a8bu7299_2.嗕檋犙嗕嗕攂攂嗕(context)
                .嗕犙檋檋嗕()
                .攂犙攂攂犙嗕攂嗕嗕(url)
                .嗕檋嗕犙檋攂嗕嗕嗕檋(opts)
                .檋攂嗕嗕犙犙犙攂檋攂(this)
        }

        url.startsWith(StringCrypto.decrypt("")) -> {
            u6502u7299u6a8bu7299_2.嗕檋犙嗕嗕攂攂嗕(context)
                .攂犙攂攂犙嗕攂嗕嗕(url)
                .犙犙犙犙檋犙犙檋(WebpDrawable::class.java, u6a8bu7299u6502u6502u6502u6502(u6a8bu6502u7299u55d5u55d5()))
                .嗕檋嗕犙檋攂嗕嗕嗕檋(opts)
                .檋攂嗕嗕犙犙犙攂檋攂(this)
        }

        else -> {
            u6502u7299u6a8bu7299_2.嗕檋犙嗕嗕攂攂嗕(context)
                .檋嗕嗕攂嗕嗕攂()
                .攂犙攂攂犙嗕攂嗕嗕(url)
                .檋攂攂攂(u55d5u6a8bu6a8bu6502u6a8bu6a8bu55d5u6502u55d5.嗕犙犙犙檋嗕犙檋())
                .嗕檋嗕犙檋攂嗕嗕嗕檋(opts)
                .檋攂嗕嗕犙犙犙攂檋攂(this)
        }
    }
}
