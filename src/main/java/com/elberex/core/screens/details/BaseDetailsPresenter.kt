/*
 * Controls when a details screen loads its item. Each show checks a reload flag; a local load that
 * succeeds clears the flag, and a fetch result goes back through the same local load.
 */
package com.elberex.core.screens.details

import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Details of one item: on show, [onDataLoaded] once [loadData] finds it, else [receiveData] fetches it.
 */
abstract class BaseDetailsPresenter<R, V : BaseDetailsView<*>, I : Interactor, A : ScreenArguments> :
    Presenter<R, V, I, A>() {

    /**
     * Starts true, so the first show loads. onDataLoaded clears it and needReload sets it again;
     * while it is false, shows do not reload.
     */
    private var isReloadNeeded = true

    protected abstract fun loadData(): Boolean

    protected abstract fun receiveData()

    override fun showed() {
        super.showed()
        reloadData()
    }

    open fun reloadData() {
        if (isReloadNeeded) loadReceivedData { receiveData() }
    }

    fun needReload() {
        isReloadNeeded = true
    }

    /**
     * Overrides must call super, or the flag stays true and every show reloads.
     */
    protected open fun onDataLoaded() {
        isReloadNeeded = false
    }

    /**
     * After a fetch, the item is loaded locally again; if it is still missing, the view is told
     * instead of fetching again.
     */
    protected fun onReceiveSuccess() = loadReceivedData { onReceiveFailed() }

    protected fun onReceiveFailed() = view.onDataNotLoaded()

    protected fun loadReceivedData(onFail: () -> Unit) {
        if (loadData()) onDataLoaded() else onFail()
    }
}
