/*
 * Splash screen view: it inflates screen_splash, looks up the logo, the horizontal sync progress
 * bar and the circular loading indicator, and hides the host activity's toolbar shadow.
 * SplashPresenter drives the visible changes through the public methods here: the circle while
 * configuration loads, the bar for sync progress, a notification when some data failed, and a
 * retry dialog when configuration could not be obtained. bindView has to run before those methods,
 * because they use the views it assigns.
 */
package com.elberex.authorization.screens.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.CommonVersionAndroidView;
import com.elberex.core.services.Notifier;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import javax.inject.Inject;

public class SplashAndroidView extends CommonVersionAndroidView<SplashPresenter> {

    private final boolean isTablet;

    private ImageView logoImageView;
    private ProgressBar progress;
    private FrameLayout progressCircle;

    @Inject
    public SplashAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {
        progressCircle = root.findViewById(R.id.progress_circle);
        logoImageView = root.findViewById(com.elberex.authorization.R.id.splash_image);
        progress = root.findViewById(com.elberex.authorization.R.id.splash_progress);
        // The shadow is looked up on the activity rather than on root, so it belongs to the host
        // activity and not to this screen's layout.
        getActivity().findViewById(com.elberex.authorization.R.id.toolbar_shadow).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return com.elberex.authorization.R.layout.screen_splash;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public void messageSomeDataNotLoaded() {
        // Skips the notification when the view currently has no context.
        if(getContext() != null) {
            Notifier.notify(getRoot(), com.elberex.authorization.R.string.common_some_data_not_load_alert_text,
                    Notifier.Length.LONG);
        }
    }

    public void fadeInLogoAndShowProgress() {
        logoImageView.setVisibility(View.VISIBLE);
    }

    public void showConfigLoadingError() {
        Activity activity = getActivity();
        // No dialog is built for a finishing activity. Otherwise the retry button and cancelling
        // the dialog both call loadConfig again, so either answer makes the presenter retry.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
            builder.setMessage(com.elberex.authorization.R.string.common_internet_connect_error_alert_text);
            builder.setPositiveButton(com.elberex.authorization.R.string.auth_alert_msg_try_again, (di, i) -> {
                getPresenter().loadConfig();
            });
            builder.setOnCancelListener(di -> {
                getPresenter().loadConfig();
            });
            builder.show();
        }
    }


    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void setTotalSize(long totalSize) {
        // ProgressBar takes an int, so the long module count is cast. setDownloadedSize then
        // reports progress against this maximum.
        progress.setMax((int) totalSize);
    }

    public void setDownloadedSize(long downloadedSize) {
        progress.setProgress((int) downloadedSize);
    }

    public void hideCircleProgress() {
        progressCircle.setVisibility(View.GONE);
    }

    public void showCircleProgress() {
        progressCircle.setVisibility(View.VISIBLE);
    }
}
