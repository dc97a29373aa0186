package com.elberex.info.screens.details

import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

// The details presenter's calls that reach its interactor and the back stack.

internal suspend fun InfoMaterialDetailsPresenter.loadMaterial() = interactor.getMaterial(arguments.materialId)

internal fun InfoMaterialDetailsPresenter.openLink() {
    materialBean?.url?.let(interactor.linkHandler::handle)
}

/** The router the screen was opened through. */
internal val Screen<*, *, *, *, *>.module get() = presenter.router as BaseRouter

internal val Router<*>.currentScreen get() = currentItem
