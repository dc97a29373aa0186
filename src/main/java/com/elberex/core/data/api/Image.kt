package com.elberex.core.data.api

import java.io.Serializable

/**
 * An image from the server (or a local file): its original file.
 */
class Image(val origin: ApiFile?) : Serializable {

    /**
     * An image of the file at this path or address.
     */
    constructor(path: String) : this(ApiFile(path))

    /**
     * True when the image has a file to show.
     */
    fun hasAnySize(): Boolean = !ApiFile.isEmpty(origin)
}
