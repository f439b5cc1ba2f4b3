/*
 * Receives exceptions the database wrapper catches instead of rethrowing them.
 */
package com.prilaren.lazyslide.dbwrapper;

public interface DbExceptionHandler {
    void handleDbException(Exception exception);
}
