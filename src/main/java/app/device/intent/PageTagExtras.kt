/*
 * Stores a PageTag in an Intent as a serializable extra and reads it back under one key.
 */
package app.device.intent

import android.content.Intent
import app.config.StringCrypto
import com.branevan.qsbz_utils.base.bean.PageTag

object PageTagExtras {

    private val tagKey: String = StringCrypto.decrypt("")

    /**
     * Returns null for a null intent, a missing extra or an extra of another type.
     */
    fun tagOf(intent: Intent?): PageTag? =
        intent?.getSerializableExtra(tagKey) as? PageTag

    fun Intent.putTag(tag: PageTag) = apply {
        putExtra(tagKey, tag)
    }
}
