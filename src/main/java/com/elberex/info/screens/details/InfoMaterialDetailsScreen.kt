package com.elberex.info.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.info.InfoRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen

/**
 * A material's details, opened with its [MaterialsArguments].
 */
class InfoMaterialDetailsScreen : Screen<InfoRouter, InfoMaterialDetailsPresenter, InfoMaterialDetailsAndroidView,
        InfoMaterialDetailsInteractor, MaterialsArguments>(
    BaseApp.getApplication().assembly.getInstance(InfoMaterialDetailsPresenter::class.java),
    InfoMaterialDetailsAndroidView(),
    BaseApp.getApplication().assembly.getInstance(InfoMaterialDetailsInteractor::class.java)
)
