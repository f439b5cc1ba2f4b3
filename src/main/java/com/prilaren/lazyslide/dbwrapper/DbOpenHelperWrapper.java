/*
 * Wraps an SQLiteOpenHelper so that each write, batch, insert, delete, update and query is one
 * synchronized call that opens the database, does its work and closes the helper in a finally
 * block. The operation methods catch failures and pass them to the DbExceptionHandler, and the
 * caller gets a fallback instead: -1, an empty or partial list, or null. Query methods turn each
 * cursor row into an object through a ResultObjectBuilder. The scalar methods reuse the query
 * methods and keep only the first row.
 */
package com.prilaren.lazyslide.dbwrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbOpenHelperWrapper {
    private SQLiteOpenHelper dbHelper;
    private DbExceptionHandler exceptionHandler;

    /**
     * A null handler is replaced by DefaultDbExceptionHandler, so the handler field is never null
     * after construction.
     */
    protected DbOpenHelperWrapper(SQLiteOpenHelper dbHelper, DbExceptionHandler expHandler) {
        this.dbHelper = dbHelper;
        this.exceptionHandler = expHandler;

        if (null == expHandler) {
            exceptionHandler = new DefaultDbExceptionHandler();
        }
    }

    /**
     * Because the helper is closed after every call, each command reopens the database and no
     * connection is kept between calls.
     */
    public synchronized void executeCommand(String cmd, Object[] params) {
        try {
            SQLiteDatabase writeDB = this.getWriteSQLiteDatabase();
            writeDB.execSQL(cmd, params);
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            this.dbHelper.close();
        }
    }

    public synchronized void executeCommand(String cmd) {
        try {
            SQLiteDatabase writeDB = this.getWriteSQLiteDatabase();
            writeDB.execSQL(cmd);
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            this.dbHelper.close();
        }
    }

    /**
     * All parameter sets run in one transaction: if any execSQL throws, setTransactionSuccessful
     * is skipped and endTransaction rolls every row back. writeDB stays null when opening fails,
     * which the finally check guards. An empty list commits nothing and returns normally.
     */
    public synchronized void executeBatchCommand(String cmd, List<Object[]> paramList) {
        SQLiteDatabase writeDB = null;
        try {
            writeDB = this.getWriteSQLiteDatabase();
            writeDB.beginTransaction();
            for(Object[] params : paramList) {
                writeDB.execSQL(cmd, params);
            }
            writeDB.setTransactionSuccessful();
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            if (null != writeDB) {
                writeDB.endTransaction();
            }
            this.dbHelper.close();
        }
    }

    /**
     * Commands run in the map's insertion order, each with all of its parameter sets, inside a
     * single transaction that rolls back entirely if any statement fails.
     */
    public synchronized void executeBatchCommand(LinkedHashMap<String, List<Object[]>> paramList) {
        SQLiteDatabase writeDB = null;
        try {
            writeDB = this.getWriteSQLiteDatabase();
            writeDB.beginTransaction();

            for(Map.Entry<String, List<Object[]>> en : paramList.entrySet()) {
                String cmd = en.getKey();
                List<Object[]> pl = en.getValue();
                for(Object[] params : pl) {
                    writeDB.execSQL(cmd, params);
                }
            }

            writeDB.setTransactionSuccessful();
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            if (null != writeDB) {
                writeDB.endTransaction();
            }
            this.dbHelper.close();
        }
    }

    /**
     * Returns -1 both when the insert throws and when SQLiteDatabase.insert itself reports failure
     * with -1; the long row id is cast to int.
     */
    public synchronized int insert(String table, String nullColumnHack, ContentValues initialValues) {
        int id = -1;
        try {
            long idInLong = this.getWriteSQLiteDatabase().insert(table, nullColumnHack, initialValues);
            id = (int)idInLong;
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            this.dbHelper.close();
        }
        return id;
    }

    /**
     * A result of -1 means an exception was caught, which is different from 0 rows deleted.
     */
    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        int deleteCount = -1;
        try {
            deleteCount = this.getWriteSQLiteDatabase().delete(table, whereClause, whereArgs);
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            this.dbHelper.close();
        }
        return deleteCount;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int updateCount = -1;
        try {
            updateCount = this.getWriteSQLiteDatabase().update(table, values, whereClause, whereArgs);
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            this.dbHelper.close();
        }
        return updateCount;
    }

    /**
     * If opening, querying or building throws anything other than SQLException, resultList keeps
     * its initial empty list; the cursor is closed before the helper.
     */
    public synchronized <T> List<T> executeQuery(String cmd, String[] params, ResultObjectBuilder<T> builder) {
        List<T> resultList = new ArrayList<T>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readDB = this.getReadSQLiteDatabase();
            cursor = readDB.rawQuery(cmd, params);
            resultList = this.getObjectListFromCursor(cursor, builder);
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
            this.dbHelper.close();
        }
        return resultList;
    }

    public synchronized <T> List<T> executeQuery(QueryParams queryParams, ResultObjectBuilder<T> builder) {
        List<T> resultList = new ArrayList<T>();

        Cursor cursor = null;
        try {
            SQLiteDatabase readDB = this.getReadSQLiteDatabase();
            cursor = readDB.query(queryParams.isDistinct(), queryParams.getTable(),
                    queryParams.getColumns(), queryParams.getSelection(),
                    queryParams.getSelectionArgs(), queryParams.getGroupby(),
                    queryParams.getHaving(),queryParams.getOrderBy(),
                    queryParams.getLimit());
            resultList = this.getObjectListFromCursor(cursor, builder);
        }
        catch(Exception exception) {
            this.exceptionHandler.handleDbException(exception);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
            this.dbHelper.close();
        }

        return resultList;
    }

    /**
     * Calling the synchronized executeQuery from here works because Java monitors are reentrant.
     * Null is returned both when there are no rows and when the query failed.
     */
    public synchronized  <T> T executeScalarObject(String cmd, String[] params, ResultObjectBuilder<T> builder) {
        List<T> rsList = this.executeQuery(cmd, params, builder);

        T result;
        if (null != rsList && rsList.size() != 0) {
            result = rsList.get(0);
        }
        else {
            result = null;
        }

        return result;
    }

    public synchronized <T> T executeScalarObject(QueryParams queryParams, ResultObjectBuilder<T> builder) {
        List<T> rsList = this.executeQuery(queryParams, builder);

        T result;
        if (null != rsList && rsList.size() != 0) {
            result = rsList.get(0);
        }
        else {
            result = null;
        }

        return result;
    }

    /**
     * Only SQLException is handled here, and it returns the rows built so far: if the third row
     * fails, the list holds two objects. Other exceptions from the builder reach the calling query
     * method, which then returns an empty list.
     */
    private <T> List<T> getObjectListFromCursor(Cursor cursor, ResultObjectBuilder<T> builder) {
        List<T> rsList = new ArrayList<T>();
        if (null == cursor) {
            return rsList;
        }

        try {
            while(cursor.moveToNext()) {
                T t = builder.builder(cursor);
                rsList.add(t);
            }
        }
        catch(SQLException se) {
            this.exceptionHandler.handleDbException(se);
        }

        return rsList;
    }

    /**
     * Not synchronized and not closed here, so the caller owns the returned database, and the next
     * wrapper call closes the helper underneath it.
     */
    public SQLiteDatabase getWriteSQLiteDatabase() {
        return this.dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadSQLiteDatabase() {
        return this.dbHelper.getReadableDatabase();
    }

}
