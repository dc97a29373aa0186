/*
 * Maps a LearningProgram to a ComponentData that sums up its progress: a rounded completion
 * percent, a flag when any section holds an unsupported material type, earned against maximum
 * points, rating membership and a status. Counts, rating data and status all come from a
 * LearningProgramConverter, which is fetched from the application assembly when the mapper is
 * built.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram

/**
 * Mapper получение [ComponentData] на основе [LearningProgram]
 */
class LearningProgramProgressMapper : Mapper<LearningProgram, ComponentData> {

    private val learningProgramConverter: LearningProgramConverter

    init {
        // The converter is looked up once, at construction, so the application must already be
        // available when this mapper is created.
        learningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    }

    override fun map(from: LearningProgram): ComponentData {
        // Status stays NONE unless the program has at least one material; the builder block below
        // sets it, and it is read only at the block's end.
        var status = StatusMaterial.NONE
        return ComponentData {
            val ratingData = learningProgramConverter.getRatingData(from)

            val materialSuccessFinishQuantity = learningProgramConverter.getMaterialsCount(from)
            if (materialSuccessFinishQuantity.maxCount > 0) {
                status = learningProgramConverter.getStatus(materialSuccessFinishQuantity)
            }
            if (materialSuccessFinishQuantity.successCount > 0) {
                // Percent is rounded half-to-even by rint, e.g. 2 of 3 materials done gives 66.67,
                // stored as 67.0 against a maximum of 100.
                val progress = Math.rint((materialSuccessFinishQuantity.successCount.toFloat() / materialSuccessFinishQuantity.maxCount * 100).toDouble()).toFloat()
                this += ProgressComponent(progress, 100F)
            }

            // Null sections add nothing, and null material lists count as empty, so the flag is
            // added only when an actual material has an unsupported type.
            from.sections?.let { sections ->
                sections
                    .map { section ->
                        section.materials?.toMutableList() ?: mutableListOf()
                    }
                    .flatten()
                    .map { it.type }
                    .any { MaterialTypes.isNotSupported(it) }
                    .let { isNotSupportedMaterialType ->
                        if (isNotSupportedMaterialType) {
                            +IsMaterialUnsupportedComponent
                        }
                    }
            }

            // Points are added only when the program has a positive maximum, so programs without
            // scoring show none.
            if (ratingData.maxPoints > 0) {
                this += PointsFromMaxPointsComponent(ratingData.earnPoints, ratingData.maxPoints)
            }

            if (ratingData.inRating) {
                this += InRatingComponent
            }

            // Added last so that it carries the status worked out above, or NONE.
            this += StatusComponent(status)
        }
    }

}
