package com.elberex.attestation

import com.elberex.attestation.screens.*
import com.elberex.attestation.screens.tests.details.TestDetailsArguments
import com.elberex.core.data.Certificate
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

/** The attestation module's router. */
class AttestationAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    fun startTestProcessScreen(id: Int) = forward(TestProcessScreen::class.java, TestDetailsArguments(id))
    fun startTestProcessAlertScreen(id: Int) = forward(TestProcessAlertScreen::class.java, TestDetailsArguments(id))
    fun startTestFinalDetailsScreen(id: Int, fromDetails: Boolean) =
        forward(TestFinalDetailsScreen::class.java, TestDetailsArguments(id))
    fun startCertificateScreen(certificate: Certificate, isTablet: Boolean) =
        forward(CertificateScreen::class.java, CertificateArguments(certificate))
}
