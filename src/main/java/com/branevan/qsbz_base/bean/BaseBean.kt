/*
 * Abstract serializable base for data beans, kept intact by @Keep.
 */
package com.branevan.qsbz_base.bean

import androidx.annotation.Keep
import java.io.Serializable
import app.device.intent.BaseRefB

@Keep
abstract class BaseBean : Serializable, BaseRefB
