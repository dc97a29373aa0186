/*
 * Persists the download queue through a DownloadsDao, wrapping each added item in a
 * DatabaseQueueDownloadable that carries its order. Lookups and removal scan the whole stored list
 * and compare keys with equalsIgnoreOrder.
 */
package com.elberex.downloadable;

import java.util.List;

public class AndroidDownloadQueueStorage implements DownloadQueueStorage {

    private DownloadsDao dao;

    public AndroidDownloadQueueStorage(DownloadsDao dao) {
        this.dao = dao;
    }

    @Override
    public List<? extends QueueDownloadable> getAll() {
        return dao.getListByOrder();
    }

    @Override
    public void add(Key key, QueueDownloadable queueDownloadable, int order) {
        // The stored row takes its key from Key.of on the downloadable inside the
        // DatabaseQueueDownloadable constructor.
        dao.addObject(new DatabaseQueueDownloadable(queueDownloadable, order));
    }

    @Override
    public void updateOrder(Key key, int order) {
        dao.setOrder(key, order);
    }

    @Override
    public void remove(Key key) {
        // Keeps the last matching row found in the scan and deletes only that one; if nothing
        // matches, nothing is deleted.
        DatabaseQueueDownloadable result = null;
        for (DatabaseQueueDownloadable downloadable : dao.getList()) {
            if (downloadable.key.equalsIgnoreOrder(key)) {
                result = downloadable;
            }
        }
        if (result != null) {
            dao.delete(result);
        }
    }

    @Override
    public int orderOf(Key key) {
        for (DatabaseQueueDownloadable downloadable : dao.getList()) {
            if (downloadable.key.equalsIgnoreOrder(key)) {
                return downloadable.order;
            }
        }
        // -1 marks a key that is not stored; DownloadQueue.addDownload uses this to skip items
        // that are already queued.
        return -1;
    }
}
