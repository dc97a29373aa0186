package com.elberex.downloadable;

import java.util.List;

/**
 * Storage for the download queue
 */
public interface DownloadQueueStorage {

    List<? extends QueueDownloadable> getAll();

    /**
     * key identifies the entry; order is its position in the queue.
     */
    void add(Key key, QueueDownloadable queueDownloadable, int order);

    /**
     * Changes only the stored position of the entry with this key.
     */
    void updateOrder(Key key, int order);

    void remove(Key key);

    /**
     * order of downloadable in queue
     * @return order of the downloadable in queue, or -1 if not found
     */
    int orderOf(Key key);
}
