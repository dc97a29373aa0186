package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.PlainAuthAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * [field] is the profile group to choose (region, team, ...), [title] its name.
 */
class InfoGroupDropDownArguments(val field: String, val title: String, val userId: Int?) : ScreenArguments()

/**
 * The choice of a profile group value for the info step, in its plain form: the group's name as
 * title.
 */
class InfoGroupDropDownScreen :
        Screen<AuthRouter, InfoGroupDropDownPresenter, InfoGroupDropDownAndroidView, Interactor, InfoGroupDropDownArguments>(
                InfoGroupDropDownPresenter(), InfoGroupDropDownAndroidView(), Interactor())

class InfoGroupDropDownPresenter :
        Presenter<AuthRouter, InfoGroupDropDownAndroidView, Interactor, InfoGroupDropDownArguments>()

class InfoGroupDropDownAndroidView : PlainAuthAndroidView<InfoGroupDropDownPresenter>() {

    override fun getTitle(): String = presenter.arguments.title
}
