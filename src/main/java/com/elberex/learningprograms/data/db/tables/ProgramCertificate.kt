package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The certificate a learning program gives, with its address.
 */
@DatabaseTable(tableName = "program_certificates")
class ProgramCertificate {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var url: String? = null
}
