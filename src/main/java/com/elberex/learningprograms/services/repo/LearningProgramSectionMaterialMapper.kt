/*
 * Turns a section's materials into list items for a program's details. Each item carries an id, a
 * numbered title and an order across the whole program, and gets its own MaterialComponentsLambda.
 * The caller supplies numberingState for each section, and it is read here for the numbers. The
 * string and icon providers are public so that other code can reach them.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.providers.LearningProgramStringProvider
import com.elberex.learningprograms.providers.MaterialIconProvider
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor
import javax.inject.Inject

/**
 * Builds the material items of program sections, with the texts and icons they show.
 */
class LearningProgramSectionMaterialMapper @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
    val materialIconProvider: MaterialIconProvider
) {

    /**
     * order can be any printable value; order "2.3" with a null title gives "2.3. ".
     */
    fun getTitleWithOrder(title: String?, order: Any): String = "$order. ${title.orEmpty()}"

    fun getPassingDescription(material: LearningProgramMaterial): String =
        stringProvider.getProgress(material.statistic?.percent ?: 0)

    /**
     * A null type becomes empty before it is upper-cased ("test" gives "TEST"), and a missing
     * statistic counts as 0 points.
     */
    fun getPassingPointsDescription(type: String?, material: LearningProgramMaterial): String =
        stringProvider.getPoints(type.orEmpty().uppercase(), material.statistic?.points ?: 0, material.maxPoints)

    /**
     * One item a material: titled "section.position", ordered by its place in the whole program.
     */
    fun getSectionMaterialsList(
        section: LearningProgramSection,
        numberingState: LearningProgramDetailsInteractor.NumberingState,
        lockedMaterialIds: List<Int>
    ): List<ComponentData> {
        // Copies the collection, which may be null, into an indexable list that is also handed to
        // each item lambda.
        val materials = ArrayList(section.materials.orEmpty())
        // With sectionIndex 2 and throughIndex 5, the third material gets the title "2.3. name"
        // and the order 8.
        return materials.mapIndexed { i, material ->
            ComponentData(MaterialComponentsLambda(material, this, numberingState, materials, lockedMaterialIds)).apply {
                +IdComponent(material.id)
                +TitleComponent(getTitleWithOrder(material.name, "${numberingState.sectionIndex}.${i + 1}"))
                +OrderComponent(numberingState.throughIndex + i + 1)
            }
        }
    }
}
