/*
 * Logs each caught database exception with its stack trace at error level, without rethrowing it.
 */
package com.prilaren.lazyslide.dbwrapper;

import android.util.Log;

public class DefaultDbExceptionHandler implements DbExceptionHandler {
    @Override
    public void handleDbException(Exception exception) {
        String TAG = "DefaultDbExceptionHandler";
        Log.e(TAG, "handle Db Exception", exception);
    }
}
