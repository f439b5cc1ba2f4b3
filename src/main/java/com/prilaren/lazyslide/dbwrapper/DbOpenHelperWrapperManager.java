/*
 * Process-wide registry that maps database names to DbOpenHelperWrapper instances, each built with
 * the default exception handler.
 */
package com.prilaren.lazyslide.dbwrapper;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DbOpenHelperWrapperManager {
    private static final DbOpenHelperWrapperManager INSTANCE = new DbOpenHelperWrapperManager();

    public static DbOpenHelperWrapperManager getInstance() {
        return INSTANCE;
    }

    private HashMap<String, DbOpenHelperWrapper> dbName_wrapper = new HashMap<>();

    private DbOpenHelperWrapperManager() {
    }

    /**
     * The first helper registered for a name wins; later registrations under the same name are
     * ignored.
     */
    public synchronized void registerForWrapper(String dbName, SQLiteOpenHelper openHelper) {
        if (!this.dbName_wrapper.containsKey(dbName)) {
            this.dbName_wrapper.put(dbName, new DbOpenHelperWrapper(openHelper, null));
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public DbOpenHelperWrapper getDbOpenHelperWrapper(String dbName) {
        return this.dbName_wrapper.get(dbName);
    }
}
