package com.elberex.screens.android.screen.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.Screen;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The Android side of a screen. {@link #initAndroidView} inflates {@link #getLayoutId()} and binds
 * it; {@link #addToContainer} shows it.
 */
public abstract class AndroidView<P extends Presenter> {

    private P presenter;
    private Screen screen;
    private View root;
    private View progress;
    private AppCompatActivity activity;
    private boolean constructed;

    protected abstract void bindView(View root);

    protected abstract int getLayoutId();

    public void initAndroidView(ViewGroup container, View progress, Activity activity) {
        this.activity = (AppCompatActivity) activity;
        this.progress = progress;
        root = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        constructed = true;
        bindView(root);
    }

    public void addToContainer(ViewGroup container) {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.addView(root);
    }

    public boolean isConstructed() {
        return constructed;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public View getRoot() {
        return root;
    }

    public View getProgress() {
        return progress;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * The title shown in the activity's bar while this screen is on top; null leaves it empty.
     */
    public String getTitle() {
        return null;
    }

    public void setTitle(String title) {
        if (activity != null) {
            activity.setTitle(title == null ? "" : title);
        }
    }

    public void setTitleView(String title) {
        setTitle(title);
    }

    public void showed() {
        setTitleView(getTitle());
        activity.invalidateOptionsMenu();
    }

    public void hided() {
        hideKeyboard();
    }

    public void destroy() {
    }

    /**
     * 0 means no menu.
     */
    public int getMenuResourceId() {
        return 0;
    }

    public void prepareMenu(Menu menu) {
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public void fadeInProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void fadeOutProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        if (activity == null || root == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }
}
