package com.elberex.downloadable

/**
 * A downloadable of one file known only by its URL (equal by URL).
 */
data class SimpleUrlDownloadable(private val url: String) : Downloadable {
    override fun getType(): String = javaClass.name
    override fun getId() = url.hashCode()
    override fun getUrl() = url
    override fun getSize() = 0L
    override fun getInnerContent(): List<Downloadable> = emptyList()
    override fun neededForSizeCalculation() = true
}
