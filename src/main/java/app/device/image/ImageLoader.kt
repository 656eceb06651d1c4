/*
 * Adds an ImageView extension that loads a URL with Glide and picks the request type by the URL's
 * prefix. A matching URL becomes a GIF request, one with a CenterCrop transform for animated WebP
 * drawables, or a cross-faded bitmap request. Every path applies the same options built first.
 */
package app.device.image

import android.widget.ImageView
import app.config.StringCrypto
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

fun ImageView.load(
    url: String,
    placeholderRes: Int = 0,
    errorRes: Int = 0
) {
    // A resource id of zero means no drawable is set, and DiskCacheStrategy.ALL caches both the
    // source data and the transformed result.
    val opts = RequestOptions().let {
        if (placeholderRes != 0) it.placeholder(placeholderRes) else it
    }.let {
        if (errorRes != 0) it.error(errorRes) else it
    }.diskCacheStrategy(DiskCacheStrategy.ALL)

    // Prefixes are tested in order, so the first match wins and any other URL loads as a bitmap.
    when {
        url.startsWith(StringCrypto.decrypt("5A3E7C01")) -> {
            Glide.with(context)
                .asGif()
                .load(url)
                .apply(opts)
                .into(this)
        }

        url.startsWith(StringCrypto.decrypt("")) -> {
            Glide.with(context)
                .load(url)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .apply(opts)
                .into(this)
        }

        else -> {
            Glide.with(context)
                .asBitmap()
                .load(url)
                .transition(BitmapTransitionOptions.withCrossFade())
                .apply(opts)
                .into(this)
        }
    }
}
