package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The PDF settings a document opens with: whether it may be shared.
 */
class PdfSettingsBean(@SerializedName("allow_pdf_sharing") val allowPdfSharing: Boolean) : Serializable
