/*
 * Context interactor for the discover module, where only network state and the device-version
 * check do real work. Network calls go to the injected NetworkStateProvider and the version check
 * reads Build.VERSION. The download, file, storage and screenshot operations return fixed values
 * (false, 0 or null) or do nothing, so callers see no file as present or downloaded and no queue
 * entries.
 */
package com.elberex.discover.services;

import android.content.Context;
import android.os.Build;

import com.elberex.core.data.api.ApiFile;
import com.elberex.core.data.beans.downloadable.TrainingDownloadable;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.network.NetworkStateListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Single;

import java.io.File;

import javax.inject.Inject;

public class DiscoverContextInteractorService extends ContextInteractorService implements IDiscoverContextInteractorService {

    private NetworkStateProvider networkStateProvider;

    @Inject
    public DiscoverContextInteractorService(@AppContext Context context, NetworkStateProvider networkStateProvider) {
        super(context);
        this.networkStateProvider = networkStateProvider;
    }

    @Override
    public boolean isFileExistAndFull(String url, long fileSize) {
        // Returns false for every url and size, so any caller treats the file as absent or
        // incomplete.
        return false;
    }

    @Override
    public void registerDownloadProgressListener(DownloadProgressListener downloadProgressListener) {

    }


    @Override
    public void unregisterDownloadProgressListener(DownloadProgressListener downloadProgressListener) {

    }

    @Override
    public TrainingDownloadable getDownloadableFromQueue(int position) {
        // Always null, so callers of this service must handle a null downloadable for any
        // position.
        return null;
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return 0;
    }

    @Override
    public boolean isTrainingLoaded(TrainingDownloadable course) {
        return false;
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        // Returns null rather than any DownloadStatus value, so callers comparing statuses must
        // check for null first.
        return null;
    }

    @Override
    public void downloadTraining(TrainingDownloadable trainingDownloadable) {
    }

    @Override
    public void downloadImmediately(Downloadable moduleDownloadable) {
    }

    @Override
    public void removeTraining(Downloadable downloadable) {

    }

    @Override
    public void cancelDownload(TrainingDownloadable trainingDownloadable) {
    }

    @Override
    public Single<File> getFileFromStorageOrDownload(ApiFile certificate) {
        // Returns null instead of a Single, so a caller that subscribes without checking gets no
        // stream to subscribe to.
        return null;
    }

    @Override
    public void saveScreenshot(Object certificateImagePdf) {
    }

    @Override
    public void deleteFile(String url) {

    }

    @Override
    public boolean hasFreeSpace(long size) {
        // Reports no free space for any size, including zero.
        return false;
    }

    @Override
    public boolean isOnline() {
        // Online state comes straight from the provider at the moment of the call; nothing is
        // cached here.
        return networkStateProvider.isConnected();
    }

    @Override
    public void addNetworkListener(NetworkStateListener networkStateListener) {
        // Listeners are kept by the provider, not here, so each add needs a matching
        // removeNetworkListener.
        networkStateProvider.addListener(networkStateListener);
    }

    @Override
    public void removeNetworkListener(NetworkStateListener networkStateListener) {
        networkStateProvider.removeListener(networkStateListener);
    }

    @Override
    public boolean isOldDevice() {
        // True on API level 15 (ICE_CREAM_SANDWICH_MR1) or lower; for example, API 14 gives true
        // and API 16 gives false.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    @Override
    public boolean isOreoDevice() {
        return false;
    }

    public boolean getUserType() {
        return false;
    }
}
