/*
 * ORMLite table row for one queued downloadable, with its Key as the row id through KeyPersister.
 * Id, url and size are copied as plain columns, while inner content and the original downloadable
 * are stored serialized. The constructor accepts an existing row, reusing its content and
 * original, or any Serializable downloadable, whose inner items are wrapped recursively as rows of
 * order 0; anything else throws. Equality and hash use only id, url, size and classname.
 */
package com.elberex.downloadable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to store downloadable in database
 */
@DatabaseTable
public class DatabaseQueueDownloadable implements QueueDownloadable {
    /**
     * Named constant for the order column, so DAO code can reference the column by this name.
     */
    public static final String COLUMN_ORDER = "order";

    /**
     * The key doubles as the primary id, so a table holds at most one row per key.
     */
    @DatabaseField(id = true, persisterClass = KeyPersister.class)
    protected Key key;

    @DatabaseField
    protected int id;
    @DatabaseField
    protected String url;
    @DatabaseField
    protected long size;
    @DatabaseField
    protected String classname;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected ArrayList<Downloadable> content;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected Downloadable originalDownloadable;

    @DatabaseField(columnName = COLUMN_ORDER)
    protected int order;


    /**
     * ORMLite needs a no-argument constructor to build rows when reading from the database.
     */
    public DatabaseQueueDownloadable() {

    }

    public DatabaseQueueDownloadable(Downloadable downloadable, int order) {
        this.order = order;
        key = Key.of(downloadable);
        id = downloadable.getId();
        url = downloadable.getUrl();
        size = downloadable.getSize();

        if (downloadable instanceof DatabaseQueueDownloadable) {
            // An existing row's content list is shared by reference, and its classname is taken
            // from getDownloadableType rather than getType.
            content = ((DatabaseQueueDownloadable) downloadable).getInnerContent();
            classname = ((DatabaseQueueDownloadable) downloadable).getDownloadableType();

            originalDownloadable = ((DatabaseQueueDownloadable) downloadable).originalDownloadable;
        } else if (downloadable instanceof Serializable) {
            // Each inner item is wrapped through this same constructor, so nested items must also
            // be Serializable or rows, or an IllegalArgumentException is thrown.
            content = deepCopy(downloadable.getInnerContent());
            classname = downloadable.getType();
            originalDownloadable = downloadable;
        } else {
            throw new IllegalArgumentException("Downloadable should be serializable");
        }
    }

    @Override
    public String getType() {
        // Unlike getDownloadableType, which returns the stored classname, this asks the original
        // downloadable each time.
        return getOriginalDownloadable().getType();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public ArrayList<Downloadable> getInnerContent() {
        return content;
    }

    @Override
    public boolean neededForSizeCalculation() {
        // Delegates to the stored original, so it depends on originalDownloadable having been set
        // or deserialized.
        return originalDownloadable.neededForSizeCalculation();
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public Downloadable getOriginalDownloadable() {
        return originalDownloadable;
    }

    private ArrayList<Downloadable> deepCopy(List<Downloadable> list) {
        ArrayList<Downloadable> result = new ArrayList<>();
        if (list != null) {
            for (Downloadable item : list) {
                result.add(new DatabaseQueueDownloadable(item, 0));
            }
        }
        return result;
    }

    @Override
    public String getDownloadableType() {
        return classname;
    }

    /**
     * Key, order, content and the original downloadable are ignored, so two rows differing only in
     * queue position are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DatabaseQueueDownloadable that = (DatabaseQueueDownloadable) o;

        if (id != that.id) return false;
        if (size != that.size) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return classname != null ? classname.equals(that.classname) : that.classname == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        // Folds the 64-bit size into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + (classname != null ? classname.hashCode() : 0);
        return result;
    }
}
