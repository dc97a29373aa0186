package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean

/** Turns a server error reply into a [CodeException]. */
class ErrorChecker {

    fun checkError(bean: BaseElberexBean<*, *>) {
        bean.error?.let { throw CodeException(it.code, it.message) }
    }
}
