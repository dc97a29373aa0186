/*
 * Flattens a program's sections into one list of materials and reads each material's statistic.
 * From that list it counts the succeeded, started and total materials, derives a status from those
 * counts, and sums earned points against maximum points alongside the program's rating flag.
 */
package com.elberex.learningprograms

import com.elberex.core.data.StatusMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgram

/**
 * Reads a program's material counts, status and rating points from its materials' statistics.
 */
class LearningProgramConverter {

    class MaterialsCount(val successCount: Int, val startedCount: Int, val maxCount: Int)

    class RatingData(val earnPoints: Int, val maxPoints: Int, val inRating: Boolean)

    fun getMaterialsCount(program: LearningProgram): MaterialsCount {
        /**
         * A material with a null statistic counts as NONE, so it adds only to maxCount; statuses
         * SUCCESS, IN_PROGRESS and NONE give counts 1, 2 and 3.
         */
        val statuses = materials(program).map { it.statistic?.status ?: StatusMaterial.NONE }
        return MaterialsCount(
            statuses.count { it == StatusMaterial.SUCCESS },
            statuses.count { it != StatusMaterial.NONE },
            statuses.size
        )
    }

    /**
     * SUCCESS when every material succeeded, IN_PROGRESS when any was started, else NONE.
     */
    fun getStatus(count: MaterialsCount): StatusMaterial = when {
        // A program with no materials has 0 of 0 succeeded, so it reads as SUCCESS.
        count.successCount == count.maxCount -> StatusMaterial.SUCCESS
        count.startedCount > 0 -> StatusMaterial.IN_PROGRESS
        else -> StatusMaterial.NONE
    }

    fun getRatingData(program: LearningProgram): RatingData {
        val materials = materials(program)
        return RatingData(
            materials.sumOf { it.statistic?.points ?: 0 },
            materials.sumOf { it.maxPoints },
            program.inRating
        )
    }

    /**
     * Null sections and null material collections read as empty.
     */
    private fun materials(program: LearningProgram) =
        program.sections.orEmpty().flatMap { it.materials.orEmpty() }
}
