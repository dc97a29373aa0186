package com.elberex.screens.android.screen.list;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The presenter of a list screen. Pull to refresh calls {@link #onRefresh()}.
 */
public class ListPresenter<R, V extends AndroidListView, I extends Interactor, A extends ScreenArguments> extends Presenter<R, V, I, A> {

    public void onRefresh() {
    }
}
