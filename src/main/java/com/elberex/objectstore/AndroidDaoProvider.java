package com.elberex.objectstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * One SQLite database of ORMLite tables. A subclass names the table classes in {@link #getTables()};
 * they are created with the database, and an upgrade drops and recreates them all (the stored rows
 * are a cache of server data). DAOs come from {@link #getDao(Class)}.
 */
public abstract class AndroidDaoProvider extends OrmLiteSqliteOpenHelper {

    public AndroidDaoProvider(Context context, String databaseName,
                              SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * The ORMLite table classes of this database.
     */
    protected abstract Class<?>[] getTables();

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : getTables()) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't create the tables of " + getDatabaseName(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : getTables()) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't drop the tables of " + getDatabaseName(), e);
        }
        onCreate(database, connectionSource);
    }
}
