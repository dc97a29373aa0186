package com.elberex.core.services

/**
 * A download offered in several qualities ("hd", "sd"), each with its size in bytes.
 */
interface QualityDownloadable {
    val id: Int?
    /** The quality currently chosen. */
    val quality: String?

    fun hasQuality(quality: String): Boolean

    fun getSize(quality: String): Long
}
