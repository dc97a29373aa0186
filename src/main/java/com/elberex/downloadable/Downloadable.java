package com.elberex.downloadable;

import java.io.Serializable;
import java.util.List;

/**
 * A file (or a group of files) of the server that can be downloaded into the app's files dir.
 * Serializable, because the download queue stores it.
 */
public interface Downloadable extends Serializable {

    /** The kind of the downloadable (its class name); with the id it makes its {@link Key}. */
    String getType();

    int getId();

    String getUrl();

    /** Size in bytes. */
    long getSize();

    List<Downloadable> getInnerContent();

    boolean neededForSizeCalculation();
}
