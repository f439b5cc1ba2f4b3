/*
 * Turns the cursor's current row into one result object.
 */
package com.prilaren.lazyslide.dbwrapper;

import android.database.Cursor;
import android.database.SQLException;

public interface ResultObjectBuilder<T> {
    T builder(Cursor cursor) throws SQLException;
}
