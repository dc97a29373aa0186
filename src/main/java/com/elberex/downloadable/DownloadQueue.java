/*
 * Keeps an in-memory LinkedList of queued downloads, mirrored in a DownloadQueueStorage; the head
 * is the item handed to the FileStorageHandler. The constructor installs listeners and then
 * reloads stored items, passing the head to the handler. The handler receives a listener list with
 * this queue's own DownloadQueueProgressListener first, rebuilt whenever progress listeners
 * change. itemCompleted removes the finished item from memory and storage and starts the new head.
 */
package com.elberex.downloadable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Queue of downloadables that are downloaded one by one through the file storage handler.
 * The queue is kept in a storage and reloaded from it on creation.
 */
public class DownloadQueue {
    /**
     * The first element is the current download; getCurrentItem peeks it and returns null when the
     * queue is empty.
     */
    private final LinkedList<QueueDownloadable> downloadQueue = new LinkedList<>();
    private final List<ProgressListener> progressListeners;

    private final DownloadQueueStorage itemsStorage;
    private final FileStorageHandler fileStorageHandler;

    public DownloadQueue(DownloadQueueStorage itemsStorage, FileStorageHandler fileStorageHandler) {
        this.itemsStorage = itemsStorage;
        this.fileStorageHandler = fileStorageHandler;
        progressListeners = new ArrayList<>();

        // Listeners are set before the reload, so the handler already has them when the stored
        // head is passed on.
        this.fileStorageHandler.setListeners(getListenersWithQueueListener());

        reloadDataFromStorage();
    }

    public void downloadImmediately(Downloadable downloadable) {
        // Pauses and removes the current head from the handler, then renumbers the other items
        // from 1 so that order 0 is free for the requested item.
        pause();

        QueueDownloadable queued = null;
        Iterator<QueueDownloadable> iterator = downloadQueue.iterator();
        if (iterator.hasNext()) {
            QueueDownloadable current = iterator.next();
            fileStorageHandler.remove(current.getOriginalDownloadable());
        }

        QueueDownloadable found = null;
        int index = 1;
        Iterator<QueueDownloadable> queueIterator = downloadQueue.iterator();
        while (queueIterator.hasNext()) {
            QueueDownloadable item = queueIterator.next();
            // For example, with queue A, B, C and a request for C, A and B get orders 1 and 2, and
            // C is taken out and re-added at the front to give C, A, B.
            if (item.getOriginalDownloadable().equals(downloadable)) {
                queueIterator.remove();
                found = item;
            } else {
                itemsStorage.updateOrder(Key.of(item), index);
                index++;
            }
        }

        if (found == null) {
            // An item not yet queued gets a new wrapper and is stored with order 0.
            queued = createQueueDownloadable(downloadable, 0);
            itemsStorage.add(Key.of(downloadable), queued, 0);
        } else {
            queued = found;
            itemsStorage.updateOrder(Key.of(downloadable), 0);
        }

        // The item becomes the head, so start() notifies listeners and downloads it.
        downloadQueue.add(0, queued);
        start();
    }

    public void addDownload(Downloadable downloadable) {
        // The wrapper gets the size before adding as its order, while storage gets the size after
        // adding; with two items queued, the new one is 2 in memory and 3 in storage.
        QueueDownloadable queueDownloadable = createQueueDownloadable(downloadable, downloadQueue.size());

        // An item whose key is already stored is skipped; adding does not start a download.
        if (itemsStorage.orderOf(Key.of(downloadable)) == -1) {
            downloadQueue.add(queueDownloadable);
            itemsStorage.add(Key.of(downloadable), queueDownloadable, downloadQueue.size());
        }
    }

    public void start() {
        // Listeners hear onStart before the handler begins downloading the head's original
        // downloadable.
        if (getCurrentItem() != null) {
            Downloadable currentItem = getCurrentItem().getOriginalDownloadable();
            for (ProgressListener listener : progressListeners) {
                listener.onStart(currentItem);
            }
            fileStorageHandler.download(currentItem);
        }
    }

    public void pause() {
        fileStorageHandler.pause();
    }

    public void itemCompleted(Downloadable originalDownloadable) {
        removeItemAndMoveQueue(originalDownloadable);
    }

    public void removeFromQueueAndDeleteDownload(Downloadable downloadable) {
        // Null is ignored. Otherwise the first key match is removed from memory and storage, and
        // the handler's delete runs even when nothing matched.
        if (downloadable == null) {
            return;
        }
        Iterator<QueueDownloadable> iterator = downloadQueue.iterator();
        while (iterator.hasNext()) {
            QueueDownloadable item = iterator.next();
            if (item == null) {
                continue;
            }
            Key key = Key.of(item);
            if (key.equalsIgnoreOrder(Key.of(downloadable))) {
                iterator.remove();
                itemsStorage.remove(key);
                break;
            }
        }

        fileStorageHandler.delete(downloadable);

        // The head may now be a different item, and it is handed to the handler's addDownload.
        if (getCurrentItem() != null) {
            fileStorageHandler.addDownload(getCurrentItem().getOriginalDownloadable());
        }
    }

    public void addProgressListener(ProgressListener progressListener) {
        // A listener already registered is ignored, so the handler never receives it twice.
        if (!progressListeners.contains(progressListener)) {
            progressListeners.add(progressListener);

            fileStorageHandler.setListeners(getListenersWithQueueListener());
        }
    }

    public void removeProgressListener(ProgressListener progressListener) {
        if (progressListeners.remove(progressListener)) {
            fileStorageHandler.setListeners(getListenersWithQueueListener());
        }
    }

    public QueueDownloadable getCurrentItem() {
        return downloadQueue.peek();
    }

    public int getQueueSize() {
        return downloadQueue.size();
    }

    public boolean isPaused() {
        return fileStorageHandler.isPaused();
    }

    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        // Checks run from downloaded to downloading to queued, so the head being downloaded
        // reports DOWNLOADING or PAUSED, not IN_QUEUE.
        if (fileStorageHandler.isDownloaded(downloadable)) {
            return DownloadStatus.DOWNLOADED;
        }

        if (fileStorageHandler.isCurrentlyDownloading(downloadable)) {
            if (isPaused()) {
                return DownloadStatus.PAUSED;
            }
            return DownloadStatus.DOWNLOADING;
        }

        for (QueueDownloadable queueDownloadable : downloadQueue) {
            if (Key.of(queueDownloadable).equalsIgnoreOrder(Key.of(downloadable))) {
                return DownloadStatus.IN_QUEUE;
            }
        }

        return DownloadStatus.NONE;

    }

    public boolean isDownloaded(Downloadable downloadable) {
        return fileStorageHandler.isDownloaded(downloadable);
    }

    public int getActualProgress(Downloadable downloadable) {
        // Percentage from float division; for example, 2,500,000 of 10,000,000 bytes gives 0.25 ×
        // 100 = 25.
        return (int) (fileStorageHandler.getActualSize(downloadable) / (float) downloadable.getSize() * 100);
    }

    /**
     * Get downloadable in queue by its class and id.
     *
     * @param id          id of downloadable
     * @param classObject class of downloadable
     * @param <T>         Downloadable's type
     * @return original downloadable that matches with passed query, or null
     */
    public <T extends Downloadable> T getDownloadableFromQueue(int id, Class<T> classObject) {
        return getDownloadableFromQueue(id, classObject.getName());
    }

    @SuppressWarnings("unchecked")
    public <T extends Downloadable> T getDownloadableFromQueue(int id, String name) {
        for (QueueDownloadable downloadable : downloadQueue) {
            // Matches on class name and id only, so the order carried in keys plays no part.
            if (Key.of(downloadable).equalsIgnoreOrder(Key.of(name, id))) {
                return (T) downloadable.getOriginalDownloadable();
            }
        }

        return null;
    }

    private void removeItemAndMoveQueue(Downloadable originalDownloadable) {
        Iterator<QueueDownloadable> iterator = downloadQueue.iterator();
        while (iterator.hasNext()) {
            QueueDownloadable item = iterator.next();
            // Every matching entry is removed, not only the first, and start() then runs whether
            // or not anything matched.
            if (Key.of(item).equalsIgnoreOrder(Key.of(originalDownloadable))) {
                iterator.remove();
                itemsStorage.remove(Key.of(originalDownloadable));
            }
        }
        start();
    }

    private void reloadDataFromStorage() {
        // Items are added in the order the storage returns them; the Android storage returns them
        // sorted by order.
        for (QueueDownloadable queueDownloadable : itemsStorage.getAll()) {
            downloadQueue.add(createQueueDownloadable(queueDownloadable, queueDownloadable.getOrder()));
        }

        if (getCurrentItem() != null) {
            // After reload the head is only passed to addDownload; start() is not called here.
            fileStorageHandler.addDownload(getCurrentItem().getOriginalDownloadable());
        }
    }

    /**
     * Subclasses can override this to supply a different QueueDownloadable for the in-memory
     * queue.
     */
    protected QueueDownloadable createQueueDownloadable(Downloadable downloadable, int order) {
        return new SimpleQueueDownloadable(downloadable, order);
    }

    private List<ProgressListener> getListenersWithQueueListener() {
        List<ProgressListener> listeners = new ArrayList<>();
        // The queue's own listener goes first, so it is notified before any external listener.
        listeners.add(new DownloadQueueProgressListener(this));
        listeners.addAll(progressListeners);

        return listeners;
    }

    /**
     * Returns a new list of the original downloadables, so changing it does not affect the queue.
     */
    public Queue<Downloadable> getQueue() {
        Queue<Downloadable> queue = new LinkedList<>();
        for (QueueDownloadable downloadable : downloadQueue) {
            queue.add(downloadable.getOriginalDownloadable());
        }
        return queue;
    }
}
