/*
 * SQLite helper for the "UserSetting" database. init builds one instance, registers it with
 * DbOpenHelperWrapperManager and opens a writable connection, so onCreate creates the favorite-app
 * and app-stat tables during app startup. getInstance returns null until init has run.
 */
package com.prilaren.lazyslide.appdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilaren.lazyslide.appdata.stat.AppStatDao;
import com.prilaren.lazyslide.appmanage.favorite.FavoriteAppDao;
import com.prilaren.lazyslide.dbwrapper.DbOpenHelperWrapperManager;

public class LazySlideDbOpenHelper extends SQLiteOpenHelper {
	
	public final static int VERSION = 1;
	public final static String DBNAME = "UserSetting";
	
	private static LazySlideDbOpenHelper INSTANCE = null;
	
	private LazySlideDbOpenHelper(Context context){
		super(context,DBNAME,null,VERSION);
		DbOpenHelperWrapperManager.getInstance().registerForWrapper(DBNAME,this);
	}

	public static synchronized void init(Context context){
		if(INSTANCE==null){
			INSTANCE = new LazySlideDbOpenHelper(context);
			// Opening and closing the database at once forces the tables to be created now rather
			// than at the first query.
			SQLiteDatabase db = INSTANCE.getWritableDatabase();
			db.close();
		}
	}
	
	public static LazySlideDbOpenHelper getInstance(){
		return INSTANCE;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FavoriteAppDao.createTable_FloatWindowApp);
		db.execSQL(AppStatDao.createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
