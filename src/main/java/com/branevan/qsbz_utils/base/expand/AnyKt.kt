/*
 * Helpers for parsing JSON, serialising objects and wiring views. Two of them read a string field
 * from a JSONObject and parse it with GsonUtils. toJson and fromJson share one Gson instance that
 * is created lazily on first use.
 */
package com.branevan.qsbz_utils.base.expand

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.Group
import app.config.StringCrypto
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

fun getDimenPixelSize(context: Context, dimen: Int) =
    context.resources.getDimensionPixelSize(dimen)

inline fun <reified T> JSONObject.parseArrayList(): ArrayList<T> =
    GsonUtils.fromJson<ArrayList<T>>(
        optString(StringCrypto.decrypt("")),
        GsonUtils.getListType(T::class.java)
    )

inline fun <reified T> JSONObject.parseAny(): T? = GsonUtils.fromJson(
    optString(StringCrypto.decrypt("")),
    T::class.java
)

private val gsonLazy: Lazy<Gson> = lazy { Gson() }

val gson: Gson
    get() = gsonLazy.value

fun Any.toJson(): String = gson.toJson(this)

/**
 * The anonymous TypeToken keeps the full reified type, generic arguments included, so for example
 * a List of a data class parses into that class rather than into maps.
 */
inline fun <reified T> String.fromJson(): T = gson.fromJson(this, object : TypeToken<T>() {}.type)

fun Group.setGroupClickListener(listener: View.OnClickListener) {
    referencedIds.forEach {
        rootView.findViewById<View>(it).setOnClickListener(listener)
    }
}
