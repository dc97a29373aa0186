package com.elberex.authorization.beans

import java.io.Serializable

/**
 * A newer APK offered by the server: where to download it, its size in bytes, and the "what's new"
 * picture and text.
 */
class UpdateApkBean(
        val version: String?,
        val url: String,
        val size: Long,
        val image: String?,
        val description: String?
) : Serializable
