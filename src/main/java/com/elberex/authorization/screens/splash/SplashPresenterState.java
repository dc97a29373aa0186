package com.elberex.authorization.screens.splash;

import com.elberex.authorization.beans.UpdateApkBean;

/**
 * What the splash knows so far, set by SplashPresenter as each result arrives; {@link #getNextStep()}
 * says what runs next:
 * <ol>
 * <li>GET_CONFIG while no configuration is present;</li>
 * <li>LOGIN when the stored user is not valid, or a failed sync said it must stop;</li>
 * <li>DONE under maintenance (no sync, no update check);</li>
 * <li>LOAD_DATA until the sync is done, and again when an app restart is needed;</li>
 * <li>LOAD_UPDATE until the update check is done;</li>
 * <li>DONE, with the update found, if any.</li>
 * </ol>
 */
public class SplashPresenterState {

    public enum Step {
        GET_CONFIG,
        LOGIN,
        LOAD_DATA,
        LOAD_UPDATE,
        DONE
    }

    private boolean configPresence;
    private boolean userDataValid;
    private boolean applicationRestartNeeded;
    private boolean maintenance;
    private boolean syncDone;
    private boolean errorsInSync;
    private boolean shouldStopSync;
    private boolean updateDone;
    private UpdateApkBean update;
    private boolean progressShowed;

    public Step getNextStep() {
        if (!configPresence) {
            return Step.GET_CONFIG;
        }
        if (!userDataValid || (errorsInSync && shouldStopSync)) {
            return Step.LOGIN;
        }
        if (maintenance) {
            return Step.DONE;
        }
        if (!syncDone || applicationRestartNeeded) {
            return Step.LOAD_DATA;
        }
        if (!updateDone) {
            return Step.LOAD_UPDATE;
        }
        return Step.DONE;
    }

    public void setConfigPresence(boolean configPresence) {
        this.configPresence = configPresence;
    }

    public void setUserDataValid(boolean userDataValid) {
        this.userDataValid = userDataValid;
    }

    /**
     * A needed restart asks for the data sync again, even when this state had done it.
     */
    public void setApplicationRestartNeeded(boolean applicationRestartNeeded) {
        this.applicationRestartNeeded = applicationRestartNeeded;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /**
     * The sync ended (completed or failed); it also covers a needed restart.
     */
    public void syncDone() {
        syncDone = true;
        applicationRestartNeeded = false;
    }

    public void onErrorsInSync() {
        errorsInSync = true;
    }

    public void setShouldStopSync(boolean shouldStopSync) {
        this.shouldStopSync = shouldStopSync;
    }

    /**
     * The update check ended; update is the newer APK, or null when there is none.
     */
    public void updateDone(UpdateApkBean update) {
        this.updateDone = true;
        this.update = update;
    }

    public boolean isUpdatePresent() {
        return update != null;
    }

    public UpdateApkBean getUpdate() {
        return update;
    }

    public boolean isProgressShowed() {
        return progressShowed;
    }

    public void progressShowed() {
        progressShowed = true;
    }
}
