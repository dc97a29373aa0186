package com.elberex.attestation.screens

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.core.R
import com.elberex.core.data.Certificate
import com.elberex.screens.*
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class CertificateArguments(val certificate: Certificate) : ScreenArguments()

/** A screen test details open, in plainest form: its title (and a certificate's address). */
open class PlainTestScreen(title: Int) : Screen<AttestationAndroidRouter, PlainTestScreen.PlainPresenter,
        PlainTestScreen.PlainView, Interactor, ScreenArguments>(PlainPresenter(), PlainView(title), Interactor()) {

    class PlainPresenter : Presenter<AttestationAndroidRouter, PlainView, Interactor, ScreenArguments>()

    class PlainView(private val titleId: Int) : PlainAuthAndroidView<PlainPresenter>() {
        override fun getTitle(): String = context.getString(titleId)
        override fun getText() = (presenter.arguments as? CertificateArguments)?.certificate?.url
    }
}

class TestProcessScreen : PlainTestScreen(R.string.attestation_test_process_title)

class TestProcessAlertScreen : PlainTestScreen(R.string.attestation_strict_mode_title)

class TestFinalDetailsScreen : PlainTestScreen(R.string.attestation_final_details_title)

class CertificateScreen : PlainTestScreen(R.string.learning_certificate_title)
