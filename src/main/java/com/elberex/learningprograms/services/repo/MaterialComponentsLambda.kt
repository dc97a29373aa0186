/*
 * Fills a ComponentData for one learning program material and picks its components by the
 * material's type string. The html, pdf, scorm and link types add a description, type, link and
 * light icon only when their payload is present and passes the non-empty check. Video and test
 * always add theirs, and any other type is marked unsupported. Description strings and icons come
 * from the shared section material mapper.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.takeNotEmpty
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.IsVideoInProgressComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor

internal class MaterialComponentsLambda(
    private val material: LearningProgramMaterial,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val numberingState: LearningProgramDetailsInteractor.NumberingState,
    private val materials: ArrayList<LearningProgramMaterial>,
    private val lockedMaterialIds: List<Int>
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            // Types are matched on the exact string; an unmatched type falls to the last branch,
            // which still adds type, description and icon but also marks the material unsupported.
            when (material.type) {
                "html" -> {
                    // When html is null or takeNotEmpty returns null, this material gets no
                    // components at all, not even its type.
                    material.html?.takeNotEmpty()?.let { html ->
                        +DescriptionComponent(mapper.stringProvider.htmlDescription)
                        +TypeStringComponent(material.type)
                        +LinkComponent(html.url)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(material.type))
                    }
                }
                "pdf" -> {
                    material.pdf?.takeNotEmpty()?.let { pdf ->
                        +DescriptionComponent(mapper.stringProvider.pdfDescription)
                        +TypeStringComponent(material.type)
                        +LinkComponent(pdf.url)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(material.type))
                        // The allow_pdf_sharing setting is read as a Double, turned into an Int
                        // and then into a Boolean by toBoolean; a missing key gives
                        // PdfSettingsComponent(null) instead. A value that is not a Double passes
                        // a null Int to toBoolean.
                        material.customSettings["allow_pdf_sharing"]?.let {
                            +PdfSettingsComponent(
                                PdfSettingsBean(
                                    (it as? Double)?.toInt().toBoolean()
                                )
                            )
                        } ?: run {
                            +PdfSettingsComponent(null)
                        }
                    }
                }
                "scorm" -> {
                    // The description here is built from passing points for the scorm type, and
                    // ScormDataComponent gets the statistic's data, with a fallback when there is
                    // no statistic.
                    material.scorm?.takeNotEmpty()?.let { scorm ->
                        +DescriptionComponent(
                            mapper.getPassingPointsDescription(
                                material.type,
                                material
                            )
                        )
                        +TypeStringComponent(material.type)
                        +LinkComponent(scorm.url)
                        +ScormDataComponent(material.statistic?.data ?: "")
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(material.type))
                    }
                }
                "link" -> {
                    // Unlike the file-based types, link is checked only for a non-empty value, and
                    // its LinkComponent carries that value rather than a file url.
                    material.link?.takeIf { it.value.isNotEmpty() }?.let { link ->
                        +DescriptionComponent(mapper.stringProvider.linkDescription)
                        +LinkComponent(link.value)
                        +TypeStringComponent(material.type)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(material.type))
                    }
                }
                "video" -> {
                    val video = material.video
                    // The hd url is used only when sd is empty and hd is not; in every other case,
                    // including both empty, the sd url is linked, which may be null.
                    if (ApiFile.isEmpty(video["sd"]) && !ApiFile.isEmpty(video["hd"])) {
                        +LinkComponent(video["hd"]?.url)
                    } else {
                        +LinkComponent(video["sd"]?.url)
                    }
                    +DescriptionComponent(mapper.getPassingDescription(material))
                    +TypeStringComponent(material.type)
                    +ImageErrorComponent(
                        mapper.materialIconProvider.getIconLight(material.type)
                    )
                    material.statistic?.let {
                        with(it) {
                            // A watched percent from 1 to 95 inclusive marks the video as in
                            // progress; 0 or 96, for example, adds nothing.
                            if (1 <= percent && 95 >= percent) {
                                +IsVideoInProgressComponent
                            }
                        }
                    }
                }
                "test" -> {
                    +DescriptionComponent(mapper.getPassingDescription(material))
                    +TypeStringComponent(material.type)
                    +ImageErrorComponent(mapper.materialIconProvider.getIconLight(material.type))
                    // The image and open-question flags are checked independently, so one test can
                    // carry both.
                    if (material.hasImageQuestion) {
                        +HasImagesComponent
                    }
                    if (material.hasOpenQuestions()) {
                        +HasOpenQuestionComponent
                    }

                    // IsCheckedComponent is added only when a statistic exists and reports
                    // isChecked.
                    material.statistic?.let {
                        if (it.isChecked) {
                            +IsCheckedComponent
                        }
                    }
                }

                else -> {
                    +TypeStringComponent(material.type)
                    +DescriptionComponent(mapper.getPassingDescription(material))
                    +ImageErrorComponent(mapper.materialIconProvider.getIconLight(material.type))
                    +IsMaterialUnsupportedComponent
                }
            }
        }
    }

}
