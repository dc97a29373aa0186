package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.*

class TestDetailsArguments(val id: Int) : ScreenArguments()

/** A test's details, opened with its [TestDetailsArguments]. */
class TestDetailsScreen : Screen<AttestationAndroidRouter, TestDetailsPresenter, TestDetailsAndroidView,
        TestDetailsInteractor, TestDetailsArguments>(
    BaseApp.getApplication().assembly.getInstance(TestDetailsPresenter::class.java),
    TestDetailsAndroidView(),
    BaseApp.getApplication().assembly.getInstance(TestDetailsInteractor::class.java)
)
