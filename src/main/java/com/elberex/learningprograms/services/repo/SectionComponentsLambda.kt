/*
 * Fills a ComponentData for one program section: its id, a title numbered from the zero-based
 * index, and a list of its materials built by the mapper. It updates the shared NumberingState
 * before and after building that list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor

internal class SectionComponentsLambda(
    private val section: LearningProgramSection,
    private val index: Int,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val sections: List<LearningProgramSection>,
    private val numberingState: LearningProgramDetailsInteractor.NumberingState,
    private val lockedMaterialIds: List<Int>
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +IdComponent(section.id)
            +TitleComponent(mapper.getTitleWithOrder(section.name, index + 1))
            // Set before the list is built so the mapper sees this section's one-based number.
            numberingState.sectionIndex = index + 1
            val list = mapper.getSectionMaterialsList(section, numberingState, lockedMaterialIds)
            // throughIndex grows by this section's material count, so sections must be invoked in
            // order; sections with 3 and then 2 materials move it by 3, then 2.
            numberingState.throughIndex += list.size
            +ListComponent(list)
        }

    }
}
