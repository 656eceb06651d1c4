package com.branevan.qsbz_base.bean

import androidx.annotation.Keep
import java.io.Serializable
import shared.support.base.common.support.BaseRefB

@Keep
abstract class BaseBean : Serializable, BaseRefB
