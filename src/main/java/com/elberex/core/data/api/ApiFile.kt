package com.elberex.core.data.api

import java.io.Serializable

/**
 * A file on the server: its address and its size in bytes.
 */
class ApiFile(val url: String?, val size: Long = 0) : Serializable {

    companion object {
        /**
         * True for no file or a file without an address.
         */
        @JvmStatic
        fun isEmpty(file: ApiFile?): Boolean = file?.url.isNullOrEmpty()
    }
}
