/*
 * Fills a ComponentData with the fixed components that show a program certificate as an item: its
 * id and url, a shared certificate title, a success status, a light certificate icon and the type
 * string "certificate".
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.ProgramCertificate

internal class CertificateComponentsLambda(
    private val certificate: ProgramCertificate,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val sections: List<LearningProgramSection>
) : (ComponentData) -> Unit {

    /**
     * Status is always SUCCESS here, whatever the program's progress, and the icon key is the same
     * string as the type component.
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +IdComponent(certificate.id)
            +LinkComponent(certificate.url)
            +TitleComponent(mapper.stringProvider.certificateTitle)
            +StatusComponent(StatusMaterial.SUCCESS)
            +ImageErrorComponent(mapper.materialIconProvider.getIconLight("certificate"))
            +TypeStringComponent("certificate")
        }
    }
}
