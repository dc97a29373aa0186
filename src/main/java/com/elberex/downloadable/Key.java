/*
 * Keys match downloadables by type and id. The order is carried along so KeyPersister can store
 * it, but equalsIgnoreOrder skips it.
 */
package com.elberex.downloadable;

import java.io.Serializable;

/**
 * Identifies a downloadable by its type and id, plus its position when it is queued.
 */
public class Key implements Serializable {

    final String type;
    final int id;
    final int order;

    Key(String type, int id, int order) {
        this.type = type;
        this.id = id;
        this.order = order;
    }

    public static Key of(Downloadable downloadable) {
        // Only queue items carry an order. For example, a queue item at order 3 and its original
        // give keys with orders 3 and 0 that still match by equalsIgnoreOrder.
        int order = downloadable instanceof QueueDownloadable ? ((QueueDownloadable) downloadable).getOrder() : 0;
        return new Key(downloadable.getType(), downloadable.getId(), order);
    }

    public static Key of(String type, int id) {
        return new Key(type, id, 0);
    }

    public boolean equalsIgnoreOrder(Key other) {
        return id == other.id && type.equals(other.type);
    }
}
