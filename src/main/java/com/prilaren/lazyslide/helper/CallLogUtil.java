/*
 * Queries the call log through the ContentResolver and closes the cursor without reading any row,
 * so nothing comes back to the caller.
 */
package com.prilaren.lazyslide.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * 通话记录工具类.
 */
public class CallLogUtil {
	/**
	 * 查询电话通讯记录
	 */
	public void queryCallLog(Context context){
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // query may return null, hence the check before close.
        if (cursor != null) {
            cursor.close();
        }
	}
}
