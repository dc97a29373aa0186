/*
 * An ORMLite row of the learning_program_sections table that links one program to its eagerly
 * loaded materials.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

/**
 * A section of a learning program and its materials.
 */
@DatabaseTable(tableName = "learning_program_sections")
class LearningProgramSection {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String? = null

    @DatabaseField(foreign = true)
    var program: LearningProgram? = null

    /**
     * The materials load together with the section; a null value is read as empty by the converter
     * and the mapper.
     */
    @ForeignCollectionField(eager = true)
    var materials: Collection<LearningProgramMaterial>? = null
}
