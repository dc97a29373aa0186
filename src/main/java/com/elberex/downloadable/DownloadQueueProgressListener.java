package com.elberex.downloadable;

/**
 * The queue's own listener: a completed download leaves the queue and the next one starts.
 */
public class DownloadQueueProgressListener implements ProgressListener {

    private final DownloadQueue queue;

    public DownloadQueueProgressListener(DownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onStart(Downloadable downloadable) {
    }

    @Override
    public void onProgress(Downloadable downloadable, long bytes) {
    }

    @Override
    public void onComplete(Downloadable downloadable) {
        queue.itemCompleted(downloadable);
    }

    @Override
    public void onError(Downloadable downloadable, Exception error) {
    }
}
