package com.elberex.core.screens.details

import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A presenter of one item's details: on show it takes the item from what is at hand ([loadData]),
 * else has it received ([receiveData], which ends in [onReceiveSuccess] or [onReceiveFailed]);
 * [onDataLoaded] runs once the item is there, and again only after [needReload].
 */
abstract class BaseDetailsPresenter<R, V : BaseDetailsView<*>, I : Interactor, A : ScreenArguments> :
    Presenter<R, V, I, A>() {

    private var isReloadNeeded = true

    /** True when the item is at hand. */
    protected abstract fun loadData(): Boolean

    protected abstract fun receiveData()

    override fun showed() {
        super.showed()
        reloadData()
    }

    open fun reloadData() {
        if (isReloadNeeded) {
            loadReceivedData { receiveData() }
        }
    }

    fun needReload() {
        isReloadNeeded = true
    }

    protected open fun onDataLoaded() {
        isReloadNeeded = false
    }

    protected fun onReceiveSuccess() = loadReceivedData { onReceiveFailed() }

    protected fun onReceiveFailed() = view.onDataNotLoaded()

    /** Shows the item when it is at hand, else runs [onFail]. */
    protected fun loadReceivedData(onFail: () -> Unit) {
        if (loadData()) onDataLoaded() else onFail()
    }
}
