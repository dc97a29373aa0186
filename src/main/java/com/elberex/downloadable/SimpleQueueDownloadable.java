/*
 * Wraps a downloadable with a queue position. Every Downloadable method delegates to the unwrapped
 * original, so a queue item reports the same type, id, URL and size as what it wraps. Key.of takes
 * the item's order from getOrder.
 */
package com.elberex.downloadable;

import java.util.List;

/**
 * A downloadable in the in-memory queue: the original one (never another queue item) and its order.
 */
public class SimpleQueueDownloadable implements QueueDownloadable {

    private final Downloadable original;
    private final int order;

    public SimpleQueueDownloadable(Downloadable downloadable, int order) {
        // Unwraps nested queue items, so wrappers never stack: wrapping a queue item of order 2
        // with order 5 keeps that item's original and order 5.
        while (downloadable instanceof QueueDownloadable) {
            downloadable = ((QueueDownloadable) downloadable).getOriginalDownloadable();
        }
        this.original = downloadable;
        this.order = order;
    }

    @Override
    public String getType() {
        return original.getType();
    }

    @Override
    public int getId() {
        return original.getId();
    }

    @Override
    public String getUrl() {
        return original.getUrl();
    }

    @Override
    public long getSize() {
        return original.getSize();
    }

    @Override
    public List<Downloadable> getInnerContent() {
        return original.getInnerContent();
    }

    @Override
    public boolean neededForSizeCalculation() {
        return original.neededForSizeCalculation();
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public Downloadable getOriginalDownloadable() {
        return original;
    }

    @Override
    public String getDownloadableType() {
        // Gives the same value as getType, since both read the original.
        return original.getType();
    }
}
