/*
 * Wraps android.util.Log behind one switch, read from AppHolder.isToastEnabled() once when the
 * object is first initialised. Every method logs only while that switch is true, and logLong
 * spreads long messages across several verbose entries.
 */
package app.core2

import android.util.Log
import app.config.StringCrypto

object DebugLog {
    private val enabled = AppHolder.isToastEnabled();

    fun debug(tag: String, message: String) {
        if (enabled)
            Log.d(tag(tag), message)

    }

    fun warn(tag: String, message: String) {
        if (enabled)
            Log.w(tag(tag), message)

    }

    fun error(tag: String, message: String) {
        if (enabled)
            Log.e(tag(tag), message)
    }

    // Splits long messages into chunks of 1000 characters
    fun logLong(tag: String, message: String) {
        if (enabled)
            try {
                val maxLogSize = 1000
                val length = message.length
                if (length > maxLogSize) {
                    var offset = 0
                    // For a 2500-character message this logs 0–1000 and then 1000–2000. Only 500
                    // characters remain after that, so it logs the tail 2000–2500 and stops.
                    while (true) {
                        val endIndex = offset + maxLogSize
                        Log.v(tag, message.substring(offset, endIndex))
                        if (length - endIndex < maxLogSize) {
                            Log.v(tag, message.substring(endIndex, length))
                            break
                        }
                        offset = endIndex
                    }
                } else
                    Log.v(tag, message)

            } catch (e: Exception) {
                // Any exception while chunking is replaced by one fixed verbose entry and is not
                // propagated.
                Log.v(tag, StringCrypto.decrypt(""))
            }
    }

    fun info(tag: String, message: String) {
        if (enabled)
            Log.i(tag(tag), message)
    }

    fun verbose(tag: String, message: String) {
        if (enabled)
            Log.v(tag(tag), message)
    }

    private fun tag(tag: String): String {
        return tag;
    }
}
