/*
 * A text view whose clicks always start an activity built from a configured action and URI, and
 * which caches child view lookups by id.
 */
package com.branevan.qsbz_utils.base.custom

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.config.StringCrypto

class CaseNumberTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private fun openUri() {
        val uri = Uri.parse(StringCrypto.decrypt(""))
        val intent = Intent(StringCrypto.decrypt(""), uri)
        context.startActivity(intent)
    }

    // Any listener passed in is ignored; a click always opens the configured URI.
    override fun setOnClickListener(l: OnClickListener?) {
        // The init block passes null here, so this opener is installed at construction.
        super.setOnClickListener {
            openUri()
        }
    }

    @JvmField
    val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    fun clearViews() {
        cachedViews.clear()
    }

    fun findCachedView(key: Int): View? {
        // A lookup that finds nothing is not cached and is retried on the next call.
        return cachedViews[key] ?: findViewById<View>(key)?.also { cachedViews[key] = it }
    }

    init {
        setOnClickListener(null)
    }
}
