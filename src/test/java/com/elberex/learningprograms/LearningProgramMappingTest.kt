/*
 * Builds learning programs, sections and materials in memory and checks the ComponentData made
 * from them. The progress mapper, the section and certificate lambdas and the material lambda are
 * each covered. The small builders mat, sec and prog assemble the programs. The section and
 * material lambdas take the mapper from the app assembly and a NumberingState that carries the
 * numbering from one section to the next.
 */
package com.elberex.learningprograms

import com.elberex.core.app.BaseApp
import com.elberex.core.data.*
import com.elberex.core.data.StatusMaterial.*
import com.elberex.core.data.api.ApiFile
import com.elberex.learningprograms.data.db.tables.*
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial.*
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor.NumberingState
import com.elberex.learningprograms.services.repo.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Learning program progress, sections, certificate and materials, on tables filled in code. */
@RunWith(RobolectricTestRunner::class)
class LearningProgramMappingTest {

    val mapper by lazy { BaseApp.getApplication().assembly.getInstance(LearningProgramSectionMaterialMapper::class.java) }

    /**
     * The type is also used as the material's name. A status, when given, becomes the material's
     * statistic, and f sets any other fields.
     */
    fun mat(t: String, s: StatusMaterial? = null, f: LearningProgramMaterial.() -> Unit = {}) =
        LearningProgramMaterial().apply { type = t; name = t; statistic = s?.let(::Statistic); f() }
    fun sec(id: Int, vararg m: LearningProgramMaterial) = LearningProgramSection().apply { name = "S$id"; materials = m.toList() }
    /**
     * Puts all materials in one section, which is enough for program-level progress and status.
     */
    fun prog(vararg m: LearningProgramMaterial) = LearningProgram().apply { sections = listOf(sec(1, *m)) }

    inline fun <reified T : Component> ComponentData.of() = get(T::class.java)
    fun progress(p: LearningProgram) = LearningProgramProgressMapper().map(p)
    fun status(p: LearningProgram) = progress(p).of<StatusComponent>()!!.status

    @Test
    fun progressOfProgram() {
        val data = progress(LearningProgram().apply {
            inRating = true
            sections = listOf(
                sec(1, mat("video", SUCCESS) { maxPoints = 10 }, mat("test") { maxPoints = 5 }),
                sec(2, mat("audio") { statistic = Statistic(SUCCESS, points = 7) })
            )
        })
        // Two of three materials succeeded, which is 66.7% and is expected as 67. The points are
        // the 7 earned out of 10 + 5, because audio has no maxPoints.
        assertEquals(listOf(ProgressComponent(67f, 100f), StatusComponent(IN_PROGRESS), PointsFromMaxPointsComponent(7, 15)),
            listOf(data.of<ProgressComponent>(), data.of<StatusComponent>(), data.of<PointsFromMaxPointsComponent>()))
        // The audio material makes the program report unsupported content, and inRating adds
        // InRatingComponent.
        assertTrue(IsMaterialUnsupportedComponent in data && InRatingComponent in data)
    }

    @Test
    fun statusAndRounding() {
        val started = progress(prog(mat("pdf"), mat("html", IN_PROGRESS)))
        // With no material succeeded, the result holds the status alone and no progress.
        assertEquals(ComponentData { +StatusComponent(IN_PROGRESS) }.toString(), started.toString())
        // The status is NONE for an empty program and for untouched materials, and SUCCESS once
        // every material has succeeded.
        assertEquals(listOf(NONE, NONE, SUCCESS), listOf(LearningProgram(), prog(mat("pdf")), prog(mat("pdf", SUCCESS))).map(::status))
        val eighth = progress(prog(mat("pdf", SUCCESS), *Array(7) { mat("pdf") }))
        // One of eight is 12.5%, which is expected as 12, while 66.7 became 67 above.
        assertEquals(ProgressComponent(12f, 100f), eighth.of<ProgressComponent>())
    }

    @Test
    fun sectionsAndCertificate() {
        val state = NumberingState()
        val sections = listOf(sec(1, mat("pdf"), mat("html")), sec(2, mat("link")))
        // All sections share one NumberingState, so the material order continues from one section
        // to the next.
        val built = sections.mapIndexed { i, s -> ComponentData(SectionComponentsLambda(s, i, mapper, sections, state, emptyList())) }
        assertEquals(listOf("1. S1", "2. S2"), built.map { it.of<TitleComponent>()!!.title })
        val m = built[1].of<ListComponent>()!!.items.single()
        // The link is first in section 2, so it is numbered 2.1. It is third overall, after the
        // two materials of section 1.
        assertEquals(listOf(TitleComponent("2.1. link"), OrderComponent(3)), listOf(m.of<TitleComponent>(), m.of<OrderComponent>()))
        // throughIndex ends at the number of materials that were numbered, 3.
        assertEquals(3, state.throughIndex)

        val cert = ComponentData(CertificateComponentsLambda(ProgramCertificate(), mapper, sections))
        // A certificate over sections without statistics is still titled Certificate and has the
        // status SUCCESS.
        assertTrue(TitleComponent("Certificate") == cert.of<TitleComponent>() && StatusComponent(SUCCESS) == cert.of<StatusComponent>())
    }

    @Test
    fun materialComponentsByType() {
        // Each material is built alone, as the only entry of its list.
        fun build(m: LearningProgramMaterial) = ComponentData(MaterialComponentsLambda(m, mapper, NumberingState(), arrayListOf(m), emptyList()))
        // Reads allowPdfSharing after putting v into customSettings; a null v puts nothing there.
        fun pdf(v: Any?) = build(mat("pdf") { pdf = ApiFile("p"); v?.let { customSettings["allow_pdf_sharing"] = it } }).of<PdfSettingsComponent>()!!.settings?.allowPdfSharing

        val e0 = ComponentData().toString()
        // html and link materials with empty addresses produce no components at all.
        assertEquals(e0, build(mat("html") { html = ApiFile("") }).toString())
        assertEquals(e0, build(mat("link") { link = Link("") }).toString())
        // Only the number 1.0 allows sharing. The string "1" gives false, and no setting gives
        // null.
        assertEquals(listOf(true, false, null), listOf(pdf(1.0), pdf("1"), pdf(null)))
        val scorm = build(mat("scorm") { scorm = ApiFile("s"); maxPoints = 9; statistic = Statistic(IN_PROGRESS, points = 4, data = "d") })
        assertEquals(listOf(DescriptionComponent("SCORM: 4 of 9 points"), ScormDataComponent("d")), listOf(scorm.of<DescriptionComponent>(), scorm.of<ScormDataComponent>()))
        fun video(vararg q: Pair<String, String>) = build(mat("video") { q.forEach { (k, url) -> video[k] = ApiFile(url) } }).of<LinkComponent>()
        // The sd file is chosen when it is present; otherwise hd is used.
        assertEquals(listOf(LinkComponent("h"), LinkComponent("s")), listOf(video("hd" to "h"), video("hd" to "h", "sd" to "s")))
        // Percent 1 and 95 count as in progress, while 0 and 96 do not.
        assertEquals(listOf(false, true, true, false), listOf(0, 1, 95, 96).map { p -> IsVideoInProgressComponent in build(mat("video") { statistic = Statistic(IN_PROGRESS, percent = p) }) })
        val test = build(mat("test") { hasImageQuestion = true; openQuestions = 1; statistic = Statistic(FAILURE, isChecked = true) })
        assertTrue(HasImagesComponent in test && HasOpenQuestionComponent in test && IsCheckedComponent in test)
        assertTrue(IsMaterialUnsupportedComponent in build(mat("audio")))
    }
}
