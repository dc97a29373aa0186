/*
 * Presenter of the splash screen, which advances through a SplashPresenterState one step at a
 * time. processCurrentStep asks the state for the next step and runs it, and each step's async
 * callback records its outcome in the state and calls processCurrentStep again. The steps handled
 * are fetching configuration, leaving for login, syncing data with progress, checking for an app
 * update, and finally routing to the update screen or the main module. showed() refreshes the
 * state's flags and starts the chain, and loadConfig is public so the view's retry dialog can
 * restart it.
 */
package com.elberex.authorization.screens.splash;

import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.beans.UpdateApkBean;
import com.elberex.authorization.services.UpdateRule;
import com.elberex.authorization.services.UpdateRuleProvider;
import com.elberex.core.Constants;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserAccount;
import com.elberex.core.data.user.UserAccountManager;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.providers.IntercomActionsProvider;
import com.elberex.core.services.BiometricCheckerService;
import com.elberex.core.services.CodeException;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RestartImportantDataStorage;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.WhatsNewController;
import com.elberex.core.services.synchronization.SyncState;
import com.elberex.core.services.synchronization.SynchronizationException;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class SplashPresenter extends Presenter<AuthRouter, SplashAndroidView, SplashInteractor, ScreenArguments> {

    public static final String UPDATE_TEXT = "UPDATE_TEXT";

    private final AppEventBus eventBus;
    private final KeyValueStore store;
    private final RestartImportantDataStorage restartStore;
    private final UserStorage userStorage;
    private final UpdateRuleProvider updateRuleProvider;
    private final IntercomActionsProvider intercomActionProvider;
    private final WhatsNewController whatsNewController;
    private final BiometricCheckerService biometricCheckerService;
    private final UserAccountManager accountManager;

    /**
     * Replaced by a fresh instance in showed() only when no access code is needed and the licence
     * is accepted; otherwise the earlier instance and what it recorded are reused.
     */
    private SplashPresenterState state;



    @Inject
    public SplashPresenter(
            AppEventBus eventBus,
            KeyValueStore store,
            UserStorage userStorage,
            UpdateRuleProvider updateRuleProvider,
            IntercomActionsProvider intercomActionProvider,
            RestartImportantDataStorage restartStore,
            WhatsNewController whatsNewController,
            BiometricCheckerService biometricCheckerService,
            UserAccountManager accountManager
    ) {
        this.eventBus = eventBus;
        this.store = store;
        this.restartStore = restartStore;
        this.userStorage = userStorage;
        this.updateRuleProvider = updateRuleProvider;
        this.intercomActionProvider = intercomActionProvider;
        this.whatsNewController = whatsNewController;
        this.biometricCheckerService = biometricCheckerService;
        this.accountManager = accountManager;

        this.state = new SplashPresenterState();
        // Fires the access-code-screen exit event on the UI thread as soon as the presenter is
        // created, before the screen is shown.
        eventBus.fireEventOnUiThread(new CoreEvents.AccessCodeScreenExit());
    }

    @Override
    public void showed() {
        super.showed();
        if(!getInteractor().isAccessCodeNeeded() && getInteractor().isLicenseAccepted()){
            state = new SplashPresenterState();
        }
        state.setApplicationRestartNeeded(getInteractor().isApplicationRestartNeeded());
        // Configuration presence is reset to false on each show; loadConfig sets it again from the
        // interactor after refreshing.
        state.setConfigPresence(false);
        state.setUserDataValid(getInteractor().isUserDataActualAndValid());
        processCurrentStep();
    }



    /**
     * It goes to the login screen with true only when biometrics are supported, the last account
     * has a non-empty login and useBiometricAuth true, and BIOMETRIC_WAS_SHOWN is still false. The
     * flag is then set, so later calls and all other cases go to the auth main screen.
     */
    public void startMainScreen() {
        UserAccount lastAccount = accountManager.getLastAccount();

        // The null checks come first so that getUseBiometricAuth can be unboxed and
        // getLogin().isEmpty() called without a NullPointerException.
        if (biometricCheckerService.isBiometricSupported(getView().getContext()) && (lastAccount.getLogin() != null && lastAccount.getUseBiometricAuth() != null)){

            if(!lastAccount.getLogin().isEmpty() && !store.getBoolean(Constants.BIOMETRIC_WAS_SHOWN) && lastAccount.getUseBiometricAuth()){
                getRouter().startLoginScreen(true);
                store.setBoolean(Constants.BIOMETRIC_WAS_SHOWN, true);
            } else {
                getRouter().startAuthMainScreen();
            }

        }else {
            getRouter().startAuthMainScreen();
        }

    }

    private void processCurrentStep() {
        switch (state.getNextStep()) {
            case GET_CONFIG:
                // The circular indicator is shown only for a logged-out user; a logged-in user
                // instead has the Intercom user fields refreshed before configuration loads.
                if (!userStorage.isLoggedIn()) {
                    getView().showCircleProgress();
                } else {
                    updateIntercomFields();
                }
                loadConfig();
                break;
            case LOGIN:
                getView().hideCircleProgress();
                startMainScreen();
                break;
            case LOAD_DATA:
                getView().hideCircleProgress();
                loadData();
                break;
            case LOAD_UPDATE:
                getView().hideCircleProgress();
                loadUpdate();
                break;
            case DONE:
                // The locale-changed flag is cleared before leaving the splash, whichever route
                // follows.
                checkLocaleChanged();
                if (state.isUpdatePresent()) {
                    getRouter().startUpdateScreen(state.getUpdate());
                } else {
                    getRouter().startMainModule();
                }
                break;
        }
    }

    private void updateIntercomFields() {
        intercomActionProvider.updateUserCredentionals();
    }

    private void checkLocaleChanged() {
        if (store.getBoolean(Constants.STORAGE_LOCALE_CHANGED)) {
            store.setBoolean(Constants.STORAGE_LOCALE_CHANGED, false);
        }
    }

    /**
     * It refreshes configuration and records whether one is now available, even when the refresh
     * failed. A maintenance error also fires the Maintenance event and marks the state.
     * Access-code errors stop here with no dialog and no next step. Any other error shows the
     * retry dialog only when no configuration exists; if a configuration is still present, the
     * chain continues as on success.
     */
    public void loadConfig() {
        getInteractor().updateConfiguration().subscribe((b, error) -> {
            boolean hasConfig = getInteractor().hasConfig();
            state.setConfigPresence(hasConfig);
            if (error != null) {
                if (error instanceof MaintenanceException) {
                    eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                    state.setMaintenance(true);
                }
                if (isAccessCodeException(error)) {
                    return;
                }
                if (!hasConfig) {
                    getView().showConfigLoadingError();
                } else {
                    processCurrentStep();
                }
            } else {
                processCurrentStep();
            }
        });
    }

    private boolean isAccessCodeException(Throwable error) {
        if (!(error instanceof CodeException)) {
            return false;
        }
        // Only codes 4009, 4010 and 4011 match; any other CodeException is handled like an
        // ordinary error.
        switch (((CodeException) error).getCode()) {
            case 4009:
            case 4010:
            case 4011:
                return true;
            default:
                return false;
        }
    }

    private void loadData() {

        checkUserIdAndWriteIfNeeded();

        // Configuration is refreshed again, then makeUpdate emits SyncState values for progress.
        // Rx delivers either completion or an error, never both, so state.syncDone runs once
        // either way before the chain moves on. Errors go through processSyncError.
        getInteractor().updateConfiguration().toObservable()
                .flatMap(b -> getInteractor().makeUpdate())
                .doOnSubscribe(disposable -> getView().fadeInLogoAndShowProgress())
                .subscribe(
                        this::processSyncStateUpdate,
                        this::processSyncError,
                        () -> {
                            state.syncDone();
                            processCurrentStep();
                        }
                );
    }

    private void processSyncStateUpdate(SyncState syncState) {
        // The first SyncState swaps the circle for the bar, and the progressShowed flag keeps
        // later updates from toggling visibility again. For example, totalModules 10 and
        // synchronizedModules 3 put the bar at 3 of 10.
        if (!state.isProgressShowed()) {
            getView().hideCircleProgress();
            getView().showProgress();
        }
        state.progressShowed();
        getView().setTotalSize(syncState.totalModules);
        getView().setDownloadedSize(syncState.synchronizedModules);
    }

    /**
     * A sync failure does not end the flow: the user is notified, the state records the error and
     * whether sync must stop, sync is marked done, and the next step runs.
     */
    private void processSyncError(Throwable error) {
        error.printStackTrace();
        getView().messageSomeDataNotLoaded();
        boolean shouldStopSync = isExceptionStopsSync(error);
        state.onErrorsInSync();
        state.setShouldStopSync(shouldStopSync);
        state.syncDone();
        processCurrentStep();
    }

    private boolean isExceptionStopsSync(Throwable error) {
        // The result stays false for exception types other than UpdateException and
        // SynchronizationException. For example, an outer UpdateException that says stop, wrapping
        // a SynchronizationException that says continue, yields false; a cause of any other type
        // leaves the outer result.
        boolean shouldStop = false;
        if (error instanceof UpdateException) {
            shouldStop = ((UpdateException) error).shouldStopSync();
        } else if (error instanceof SynchronizationException) {
            shouldStop = ((SynchronizationException) error).shouldStopSync();
        }

        // the cause's decision overrides the outer exception's
        Throwable cause = error.getCause();
        if (cause != null) {
            if (cause instanceof UpdateException) {
                shouldStop = ((UpdateException) cause).shouldStopSync();
            } else if (cause instanceof SynchronizationException) {
                shouldStop = ((SynchronizationException) cause).shouldStopSync();
            }
        }

        return shouldStop;
    }

    private void checkUserIdAndWriteIfNeeded() {
        User currentUser = userStorage.getUser();

        // A user with id 0 or below is rewritten with the id stored under SP_PREVIOUS_ID. Every
        // other field is copied unchanged from the current user into the new User before it is
        // saved.
        if(currentUser.id <= 0){

            int previousId = store.getInt("SP_PREVIOUS_ID");

            User updatedUser = new User(previousId, currentUser.login, currentUser.firstName,
                    currentUser.lastName, currentUser.email, currentUser.phone, currentUser.avatar,
                    currentUser.groups, currentUser.role, currentUser.isEmailVerified,
                    currentUser.allowSkipMaterials, currentUser.chief);

            userStorage.saveUser(updatedUser);

        }

    }

    private void loadUpdate() {
        // Without the SHOULD_UPDATE rule, the update step completes at once with null. With the
        // rule, a failed check also records null, just like the skipped case.
        if (updateRuleProvider.get() == UpdateRule.SHOULD_UPDATE) {
            getInteractor().checkUpdate().subscribe((bean, e) -> {
                if(e != null) {
                    state.updateDone(null);
                } else {

                    UpdateApkBean updateApkBean = bean.success;

                    // A present update stores its image and description for the what's-new
                    // display; an empty result clears the position saved for restart. Either way
                    // the bean, possibly null, is recorded and the next step runs.
                    if(updateApkBean != null) {
                        whatsNewController.setWhatsNewText(updateApkBean.getImage(), updateApkBean.getDescription());
                    }else  {
                        restartStore.clearCurrentPositionBeforeUpdate();
                    }

                    state.updateDone(updateApkBean);
                }
                processCurrentStep();
            });
        } else {
            state.updateDone(null);
            processCurrentStep();
        }
    }
}
