package com.elberex.screens.types.base.presenter;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.interactor.Interactor;

/**
 * The logic of a screen. The screen hands it the router, view, interactor and arguments before
 * the view is created.
 */
public class Presenter<R, V extends AndroidView, I extends Interactor, A extends ScreenArguments> {

    private R router;
    private V view;
    private I interactor;
    private A arguments;
    private Screen screen;

    public void attach(R router, V view, I interactor, A arguments, Screen screen) {
        this.router = router;
        this.view = view;
        this.interactor = interactor;
        this.arguments = arguments;
        this.screen = screen;
    }

    public R getRouter() {
        return router;
    }

    public V getView() {
        return view;
    }

    public I getInteractor() {
        return interactor;
    }

    public A getArguments() {
        return arguments;
    }

    public void setArguments(A arguments) {
        this.arguments = arguments;
    }

    public Screen getScreen() {
        return screen;
    }

    public void viewCreated() {
    }

    public void showed() {
    }

    public void hided() {
    }

    public void destroy() {
    }

    public void back() {
        if (router instanceof Backable) {
            ((Backable) router).back();
        }
    }

    /**
     * A router that can go back one screen.
     */
    public interface Backable {
        void back();
    }
}
