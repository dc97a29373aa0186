package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean

/**
 * Turns an error reply of the server into a [CodeException].
 */
class ErrorChecker {

    fun checkError(bean: BaseElberexBean<*, *>) {
        bean.error?.let { throw CodeException(it.code, it.message) }
    }
}
