package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

/**
 * A learning program: its sections and whether it counts in the rating.
 */
@DatabaseTable(tableName = "learning_programs")
class LearningProgram {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = "in_rating")
    var inRating: Boolean = false

    @ForeignCollectionField(eager = true)
    var sections: Collection<LearningProgramSection>? = null
}
