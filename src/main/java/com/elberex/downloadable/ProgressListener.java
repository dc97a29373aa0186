package com.elberex.downloadable;

/**
 * Hears the downloads of the queue, on the main thread.
 */
public interface ProgressListener {

    void onStart(Downloadable downloadable);

    /** bytes: how much of the file is downloaded so far. */
    void onProgress(Downloadable downloadable, long bytes);

    void onComplete(Downloadable downloadable);

    void onError(Downloadable downloadable, Exception error);
}
