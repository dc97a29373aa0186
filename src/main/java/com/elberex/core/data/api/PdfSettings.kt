package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

/**
 * A module's PDF settings in the configuration; allowPdfSharing is 1 when PDFs may be shared.
 */
class PdfSettings(@SerializedName("allow_pdf_sharing") val allowPdfSharing: Int?)
