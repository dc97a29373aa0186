/*
 * Drives the details screen of a single test, identified by the id in the screen arguments.
 * `loadData` fetches the test and reports whether it exists. `onDataLoaded` reads the test, the
 * user's statistic and the merged settings to fill the view and to decide which buttons and
 * download controls appear. `showed` and `hided` pair up: the download progress listener and the
 * event bus subscription are added in one and removed in the other. A `SyncDone` event triggers a
 * reload. The start and details actions first check for a running video conference and, when
 * starting, check the network and download state before routing.
 */
package com.elberex.attestation.screens.tests.details;

import com.elberex.attestation.AttestationAnalyticService;
import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.screens.DetailsDownloadsPresenterMiddleware;
import com.elberex.attestation.screens.tests.process.TestSettingsProvider;
import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.conference_api.VideoConferenceProvider;
import com.elberex.core.data.Certificate;
import com.elberex.core.data.common.TestSettings;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.TestStrictMode;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.screens.details.BaseDetailsPresenter;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.downloadable.DownloadStatus;

import javax.inject.Inject;

public class TestDetailsPresenter extends BaseDetailsPresenter<AttestationAndroidRouter, TestDetailsAndroidView, TestDetailsInteractor, TestDetailsArguments> implements AppEventListener {

    /**
     * Chooses whether starting a test goes through the alert screen (true) or opens the process
     * screen directly (false).
     */
    private boolean strictMode;
    private boolean isTablet;
    private Test test;
    private ModuleAvailabilityProvider provider;
    private final AppEventBus eventBus;
    private final AttestationSynchronizationService synchronizationService;
    private final TestSettingsProvider settingsProvider;
    /**
     * Created once in the constructor. Its dialog listener is set in `viewCreated`, and it is
     * bound to the interactor's middleware in `onDataLoaded` only when the test has content.
     */
    private DetailsDownloadsPresenterMiddleware downloadsMiddleware;
    /**
     * Null until `onDataLoaded` runs, yet the `onDelete` dialog callback reads it together with
     * `testSettings` and `test`.
     */
    private TestStatistic statistic;
    private TestSettings testSettings;
    private AttestationAnalyticService analyticService;
    private VideoConferenceProvider videoConferenceProvider;

    @Inject
    public TestDetailsPresenter(
            @TestStrictMode boolean strictMode,
            @IsTablet boolean isTablet,
            AttestationSynchronizationService synchronizationService,
            ModuleAvailabilityProvider provider,
            TestSettingsProvider settingsProvider,
            AppEventBus eventBus,
            AttestationAnalyticService analyticService,
            VideoConferenceProvider videoConferenceProvider
    ) {
        super();
        this.strictMode = strictMode;
        this.isTablet = isTablet;
        this.provider = provider;
        this.eventBus = eventBus;
        this.synchronizationService = synchronizationService;
        this.settingsProvider = settingsProvider;
        downloadsMiddleware = new DetailsDownloadsPresenterMiddleware();
        this.analyticService = analyticService;
        this.videoConferenceProvider = videoConferenceProvider;
    }

    @Override
    public void viewCreated() {
        // The callbacks only report analytics, except `onDelete`, which also re-applies the hide
        // rule used in `onDataLoaded`.
        downloadsMiddleware.setDialogListener(new DetailsDownloadsPresenterMiddleware.OnDialogListener() {
            @Override
            public void onDownload() {
                analyticService.sendTestDownloadContentClickEvent();
            }

            @Override
            public void onHasContent() {

            }

            @Override
            public void onDownloadImmediately() {
                analyticService.sendDownloadImmediatelyEvent();
            }

            @Override
            public void onDelete() {
                // With details disallowed and every turn used (for example 3 of 3), deleted
                // content leaves nothing to open, so the download button goes away.
                if (!testSettings.allowSeeDetails && statistic.getCurrentTurn() == test.getTurnsCount()) {
                    getView().hideDownloadContentButton();
                }
                analyticService.sendTestDeleteContentClickEvent();
            }
        });
    }

    @Override
    public void showed() {
        // Registered on every show and unregistered in `hided`, so the two calls must stay paired
        // to avoid duplicate listeners.
        getInteractor().registerProgressListener(downloadsMiddleware.getProgressListener());
        // The result is not observed here. Reloading is driven by `SyncDone` events received in
        // `onEvent`.
        synchronizationService.sync(new EmptyUpdateListener());
        super.showed();
        // Subscribes only after the base class has handled the show, and `hided` removes the
        // subscription.
        eventBus.addListener(this);
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        // This method dereferences `test`, so it relies on `loadData` having returned true
        // beforehand.
        final int id = getArguments().getId();
        statistic = getInteractor().getTestStatistic(id);
        // Combines the provider's general settings with this test's own settings.
        // `allowSeeDetails` from the result gates the details and download buttons.
        testSettings = settingsProvider.getSettings().merge(test.getTestSettings());

        getView().setName(test.getName());
        getView().setDescription(test.getDescription());
        getView().setQuestionCount(test.getQuestionCount());
        getView().setTurn(statistic.getCurrentTurn(), test.getTurnsCount());
        getView().setLevelName(test.getLevel().getName());
        if (provider.isModuleAvailable("certificates")) {
            getView().setCertificate(statistic.getCertificate());
        }
        setTime(test.getTimeLimit());
        // Action buttons appear only for an available level and a test with at least one question;
        // otherwise all of them are hidden.
        if (test.getLevel().isAvailable() && test.getQuestionCount() != 0) {
            // Details need at least one completed turn, permission in the settings, and no pending
            // check.
            if (statistic.getCurrentTurn() > 0 && testSettings.allowSeeDetails && !statistic.isChecking()) {
                getView().showDetailsButton();
            } else {
                getView().hideDetailsButton();
            }
            // Start stays available while turns remain: a current turn of 2 with 3 turns shows it,
            // while 3 of 3 hides it.
            if (statistic.getCurrentTurn() < test.getTurnsCount()) {
                getView().showStartButton();
            } else {
                getView().hideStartButton();
            }
        } else {
            getView().hideButtons();
        }
        getView().showIsChecking(statistic.isChecking());
        // Test data must be set before `bind`, and `setDownloadStatus` runs last so the shown
        // status reflects the bound middleware.
        if (getInteractor().hasTestContent(id)) {
            getView().showDownloadContentButton();
            getDownloadsMiddleware().setTestData(id, getInteractor().getContentSize(id));
            getDownloadsMiddleware().bind(getInteractor().getDownloadsMiddleware());
            getDownloadsMiddleware().setDownloadStatus();
        } else {
            getView().hideDownloadContentButton();
        }
        // Can override the earlier show: with nothing downloaded, details disallowed and no turns
        // left, the button is hidden.
        if (getInteractor().getDownloadsMiddleware().getContentDownloadStatus(test.getId()) == DownloadStatus.NONE) {
            if (!testSettings.allowSeeDetails && statistic.getCurrentTurn() == test.getTurnsCount()) {
                getView().hideDownloadContentButton();
            }
        }
        // Each flag is cleared locally and its change synced, then a single `sync` call runs only
        // when at least one flag was set.
        if (test.isNew() || test.isChecked()) {
            if (test.isNew()) {
                test.setNew(false);
                getInteractor().syncIsNewChange(test);
            }
            if (test.isChecked()) {
                test.setChecked(false);
                getInteractor().syncIsChecked(test);
            }
            getInteractor().sync();
        }
    }

    @Override
    protected boolean loadData() {
        final int id = getArguments().getId();
        test = getInteractor().getTest(id);
        // False when the interactor has no test for the id.
        return test != null;
    }

    @Override
    public void hided() {
        eventBus.removeListener(this);
        getInteractor().unregisterProgressListener(downloadsMiddleware.getProgressListener());
    }

    /**
     * While a video conference runs, navigation is replaced by a warning.
     */
    public void onDetailsClick() {
        if (videoConferenceProvider.getVideoConference().isConferenceRunning()) {
            getView().showVideoConferenceRunningWarning();
        } else {
            getRouter().startTestFinalDetailsScreen(getArguments().getId(), true);
        }
    }

    public DetailsDownloadsPresenterMiddleware getDownloadsMiddleware() {
        return downloadsMiddleware;
    }

    public void onStartTestClick() {
        analyticService.sendTestOpenClickEvent();
        if (videoConferenceProvider.getVideoConference().isConferenceRunning()) {
            getView().showVideoConferenceRunningWarning();
        } else {
            final int id = getArguments().getId();
            // Offline, the test can start only from fully downloaded content; otherwise the view
            // shows an alert.
            if (!getInteractor().isOnline()) {
                if (getInteractor().getContentDownloadStatus(id).equals(DownloadStatus.DOWNLOADED)) {
                    analyticService.sendTestStartEvent(id, test.getName());
                    if (strictMode) {
                        getRouter().startTestProcessAlertScreen(id);
                    } else {
                        getRouter().startTestProcessScreen(id);
                    }
                } else {
                    getView().showAlertHasContent();
                }
            } else {
                DownloadStatus contentDownloadStatus = getInteractor().getContentDownloadStatus(id);
                // Online, a download that is neither finished nor absent is cancelled before the
                // test starts.
                if (!contentDownloadStatus.equals(DownloadStatus.DOWNLOADED) && !contentDownloadStatus.equals(DownloadStatus.NONE)) {
                    getInteractor().cancelDownload(id);
                }
                analyticService.sendTestStartEvent(id, test.getName());
                if (strictMode) {
                    getRouter().startTestProcessAlertScreen(id);
                } else {
                    getRouter().startTestProcessScreen(id);
                }
            }
        }
    }

    private void setTime(int time) {
        // Integer division by 60 drops any remainder, so 150 becomes 2.
        final int min = time / 60;
        getView().setTestTime(min);
    }

    @Override
    public void receiveData() {
        // The placeholder stays until one of the callbacks reports the outcome.
        getView().showPlaceHolder();
        synchronizationService.syncAndWaitOnMainThread(new UpdateListener() {
            @Override
            public void onEndUpdate() {
                onReceiveSuccess();
            }

            @Override
            public void onError(Exception e) {
                // On failure the base class is told first, then a no-network toast is shown.
                onReceiveFailed();
                getView().showNoNetworkToast();
            }
        });
    }

    @Override
    public void onEvent(AppEvent event) {
        // Other events are ignored. `needReload` is called before `reloadData` so the reload is
        // not skipped.
        if (event instanceof CoreEvents.SyncDone) {
            needReload();
            reloadData();
        }
    }

    public void onClickCertificate(Certificate certificate) {
        getRouter().startCertificateScreen(certificate,isTablet);
    }
}
