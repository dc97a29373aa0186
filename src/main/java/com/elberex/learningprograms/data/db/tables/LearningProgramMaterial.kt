package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.api.ApiFile
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A material of a program section. [type] names which payload it has (html, pdf, scorm, link,
 * video by quality, or a test); [statistic] is the user's result, null until started.
 */
@DatabaseTable(tableName = "learning_program_materials")
class LearningProgramMaterial {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var type: String? = null

    @DatabaseField(foreign = true)
    var section: LearningProgramSection? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var html: ApiFile? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var pdf: ApiFile? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var scorm: ApiFile? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var link: Link? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = HashMap()

    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = "custom_settings")
    var customSettings: HashMap<String, Any> = HashMap()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var statistic: Statistic? = null

    @DatabaseField(columnName = "has_image_question")
    var hasImageQuestion: Boolean = false

    @DatabaseField(columnName = "open_questions")
    var openQuestions: Int = 0

    @DatabaseField(columnName = "max_points")
    var maxPoints: Int = 0

    fun hasOpenQuestions(): Boolean = openQuestions > 0

    /** The address a link material opens. */
    class Link(val value: String) : Serializable

    /** The user's result: status, percent passed, points earned, checked by a reviewer, saved SCORM state. */
    class Statistic(
        val status: StatusMaterial,
        val percent: Int = 0,
        val points: Int = 0,
        val isChecked: Boolean = false,
        val data: String? = null
    ) : Serializable
}
