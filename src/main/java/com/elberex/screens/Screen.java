package com.elberex.screens;

import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * One entry of the back stack: a presenter, its view and its interactor. {@link #attach} hands the
 * presenter its view, interactor, router, arguments and this screen.
 */
public class Screen<R, P extends Presenter<R, V, I, A>, V extends AndroidView<P>, I extends Interactor, A extends ScreenArguments> {

    private final P presenter;
    private final V view;
    private final I interactor;

    public Screen(P presenter, V view, I interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
    }

    @SuppressWarnings("unchecked")
    public void attach(Object router, ScreenArguments arguments) {
        view.setScreen(this);
        view.setPresenter(presenter);
        presenter.attach((R) router, view, interactor, (A) arguments, this);
    }

    public P getPresenter() {
        return presenter;
    }

    public V getView() {
        return view;
    }

    public I getInteractor() {
        return interactor;
    }

    /**
     * Asked before the router pops this screen on back; false leaves back to the screen.
     */
    public boolean canGoBack() {
        return true;
    }

    public void destroy() {
        presenter.destroy();
        view.destroy();
        interactor.destroy();
    }
}
