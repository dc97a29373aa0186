/*
 * Update screen view: binding fades in the update layout and wires the update button to the
 * presenter, and UpdatePresenter calls the other methods as the download progresses. The dialogs
 * report the user's choice back through the OnDialogAccepted callback passed in. The progress
 * methods switch between a button-only state and a progress state that shows the bar and the size
 * text.
 */
package com.elberex.authorization.screens.update;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elberex.authorization.R;
import com.elberex.core.screens.CommonVersionAndroidView;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexButtonView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class UpdateAndroidView extends CommonVersionAndroidView<UpdatePresenter> {

    private TextView progressText;
    private ElberexButtonView updateButton;
    private ProgressBar updateProgressBar;
    private View updateLayout;

    @Override
    protected void bindView(View root) {
        this.progressText = root.findViewById(R.id.progress_text);
        this.updateButton = root.findViewById(R.id.update_button);
        this.updateProgressBar = root.findViewById(R.id.update_progress);
        this.updateLayout = root.findViewById(R.id.update_layout);

        fadeIn(updateLayout);
        updateButton.setOnClickListener(view -> getPresenter().update());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_update;
    }

    /**
     * Has a single OK button, which calls onAccept.
     */
    public void showDialogIfUnknownSourcesError(UpdatePresenter.OnDialogAccepted onDialogAccepted) {
        AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(getContext());
        dialog.setTitle(R.string.auth_update_error_alert_text);
        dialog.setMessage(R.string.auth_app_setup_unkwn_dev_alert_text);
        dialog.setPositiveButton(android.R.string.ok, (d, i) -> {
            onDialogAccepted.onAccept();
        });
        dialog.show();
    }

    public void showDialogBeforeDownloadingApk(UpdatePresenter.OnDialogAccepted onDialogAccepted) {
        AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(getContext());
        dialog.setTitle(R.string.auth_update_download_update_button);
        dialog.setMessage(R.string.auth_dialog_network_limited_message);
        dialog.setPositiveButton(android.R.string.ok, (d, i) -> {
            onDialogAccepted.onAccept();
        });
        // Cancel dismisses the dialog and calls onDismiss, so the presenter hears both answers.
        dialog.setNegativeButton(android.R.string.cancel, (d, i) -> {
            d.dismiss();
            onDialogAccepted.onDismiss();
        });
        dialog.show();
    }

    public void showDialogIfConnectionIsLost() {
        // Not cancelable, so the only way out is the retry button, which starts update again.
        new MaterialAlertDialogBuilder(getContext())
                .setView(R.layout.item_dialog_update_error)
                .setPositiveButton(R.string.auth_alert_msg_try_again, (dialog, which) -> {
                    getPresenter().update();
                })
                .setCancelable(false)
                .show();

    }

    public void setDefaultFieldAfterDownloading() {

        // Sets the bar to 100 before the whole layout fades out.
        updateProgressBar.setProgress(100);
        fadeOut(updateLayout);

    }

    /**
     * Switches to the progress state and hides the button. The text joins formatSize, the
     * common_from_text string and totalSize as a short file size; for example, formatSize "5 MB"
     * with a 20 MB total reads "5 MB", the localized word, then "20 MB". progress is put on the
     * bar unchanged.
     */
    public void setTextOfProgressDownloadingApk(int progress, long totalSize, String formatSize) {
        progressText.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        updateProgressBar.setVisibility(View.VISIBLE);

        String progressString = String.format(
                "%s %s %s",
                formatSize,
                getContext().getResources().getString(R.string.common_from_text),
                Formatter.formatShortFileSize(getContext(), totalSize));

        progressText.setText(progressString);
        updateProgressBar.setProgress(progress);

    }

    public void setDownloadButtonWithoutSize() {
        // Resets the bar to 0 and returns to the button-only state, the reverse of
        // setTextOfProgressDownloadingApk.
        updateProgressBar.setProgress(0);
        updateButton.setVisibility(View.VISIBLE);
        updateProgressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    /**
     * Package-private, so only code in this package, such as UpdatePresenter, can show this long
     * notification on the root view.
     */
    void showNoInternetWarning() {
        Notifier.notify(getRoot(), R.string.auth_load_update_error_alert_text,
                Notifier.Length.LONG);
    }


}
