/*
 * Keeps a stack of screens in a Router and puts the view of whichever screen is on top into the
 * activity's container. Each navigation method notes the screen that was on top, changes the
 * stack, then calls show with that screen so it is hidden and the new top is shown. Screens that
 * leave the stack are destroyed only after show has hidden them. Until attach is called there is
 * no container, so the stack still changes but nothing is drawn.
 */
package com.elberex.core.screens;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.elberex.core.app.BaseApp;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;

/**
 * Moves between screens over a shared {@link Router} back stack and shows the top screen's view in
 * the activity's container. Screens are created through the application assembly.
 */
public abstract class BaseRouter implements Presenter.Backable {

    protected final Router<Screen> router;
    /**
     * These stay null until attach; back() at the root calls activity.finish and needs attach to
     * have run first.
     */
    private AppCompatActivity activity;
    private ViewGroup container;
    private View progress;

    public BaseRouter(Router<Screen> router) {
        this.router = router;
    }

    /**
     * The activity that shows this router's screens, its container and its progress view.
     */
    public void attach(AppCompatActivity activity, ViewGroup container, View progress) {
        this.activity = activity;
        this.container = container;
        this.progress = progress;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public Router<Screen> getRouter() {
        return router;
    }

    public void forward(Class<? extends Screen> screenClass) {
        forward(screenClass, null);
    }

    public void forward(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        // The old top is read before the push so show can hide it; it stays on the stack, so
        // back() can show it again later.
        Screen previous = router.getCurrentItem();
        router.push(create(screenClass, arguments));
        show(previous);
    }

    public void replace(Class<? extends Screen> screenClass) {
        replace(screenClass, null);
    }

    public void replace(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        // On an empty stack this behaves like forward with nothing to hide. The replaced screen is
        // destroyed only after show has called its hided callbacks.
        Screen previous = router.size() > 0 ? router.pop() : null;
        router.push(create(screenClass, arguments));
        show(previous);
        if (previous != null) {
            previous.destroy();
        }
    }

    public void setRoot(Class<? extends Screen> screenClass) {
        setRoot(screenClass, null);
    }

    public void setRoot(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen previous = router.getCurrentItem();
        Screen screen = create(screenClass, arguments);
        while (router.size() > 0) {
            Screen popped = router.pop();
            // The old top is spared here so show can still hide it before the single destroy
            // below; every other screen is destroyed as it is popped. Example: stack A, B, C: B
            // and A are destroyed in the loop, C is hidden and then destroyed, and the new screen
            // is the only one left.
            if (popped != previous) {
                popped.destroy();
            }
        }
        router.push(screen);
        show(previous);
        if (previous != null) {
            previous.destroy();
        }
    }

    /**
     * Pops the top screen; at the root the activity finishes.
     */
    @Override
    public void back() {
        // With one screen or none on the stack, the root is never popped; the activity finishes
        // instead.
        if (router.size() <= 1) {
            activity.finish();
            return;
        }
        Screen previous = router.pop();
        show(previous);
        previous.destroy();
    }

    /**
     * Unwinds to the screen marked with mark.
     */
    public void back(String mark) {
        Screen previous = router.getCurrentItem();
        List<Screen> popped = router.popTo(mark);
        // An empty list means no screen left the stack, so the view shown stays as it is.
        if (popped.isEmpty()) {
            return;
        }
        show(previous);
        for (Screen screen : popped) {
            screen.destroy();
        }
    }

    public void addMarkToCurrentScreen(String mark) {
        router.mark(mark);
    }

    /**
     * Goes back to the root screen.
     */
    public void startMainScreen() {
        Screen previous = router.getCurrentItem();
        // Pops down to the bottom screen. Example: stack A, B, C: C is kept for show, B is
        // destroyed, A becomes current, then C is hidden and destroyed. With only A on the stack,
        // previous equals the current item and nothing happens.
        while (router.size() > 1) {
            Screen popped = router.pop();
            if (popped != previous) {
                popped.destroy();
            }
        }
        if (previous != router.getCurrentItem()) {
            show(previous);
            previous.destroy();
        }
    }

    private Screen create(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = BaseApp.getApplication().getAssembly().getInstance(screenClass);
        // Screens always get an arguments object, an empty ScreenArguments when the caller passes
        // null.
        screen.attach(this, arguments != null ? arguments : new ScreenArguments());
        return screen;
    }

    /**
     * Hides the previous top screen and shows the current one, creating its view on first show.
     */
    private void show(Screen previous) {
        Screen current = router.getCurrentItem();
        // A screen whose view was never built gets no hided calls, and a screen that is also the
        // new top is not hidden.
        if (previous != null && previous != current && previous.getView().isConstructed()) {
            previous.getView().hided();
            previous.getPresenter().hided();
        }
        // Without attach the container is null: the old top has been hidden, but nothing new is
        // drawn.
        if (current == null || container == null) {
            return;
        }
        AndroidView view = current.getView();
        // Cleared so that the container holds only the top screen's view.
        container.removeAllViews();
        if (!view.isConstructed()) {
            view.initAndroidView(container, progress, activity);
            current.getPresenter().viewCreated();
            // If the presenter changed the stack during viewCreated, that navigation has already
            // shown the new top through its own show call; returning keeps this screen's view from
            // being added over it.
            if (router.getCurrentItem() != current) {
                return;
            }
        }
        // The view is built only on the first show, but addToContainer and the showed callbacks
        // run each time the screen becomes the top.
        view.addToContainer(container);
        view.showed();
        current.getPresenter().showed();
    }
}
