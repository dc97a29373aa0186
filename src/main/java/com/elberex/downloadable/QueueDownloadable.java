package com.elberex.downloadable;

/**
 * A downloadable in the download queue: the original one with its position.
 */
public interface QueueDownloadable extends Downloadable {

    int getOrder();

    Downloadable getOriginalDownloadable();

    /** The type of the original downloadable. */
    String getDownloadableType();
}
