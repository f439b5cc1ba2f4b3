/*
 * Pairs a slot index with a package name; BUILDER makes one from a FavoriteApp row, reading both
 * columns by name.
 */
package com.prilaren.lazyslide.appmanage.favorite;

import android.database.Cursor;
import android.database.SQLException;

import com.prilaren.lazyslide.dbwrapper.ResultObjectBuilder;

public class FavoriteApp {

	public static ResultObjectBuilder<FavoriteApp> BUILDER = new ResultObjectBuilder<FavoriteApp>() {
		@Override
		public FavoriteApp builder(Cursor cursor) throws SQLException {
			int location = cursor.getInt(cursor.getColumnIndex("Location"));
			String pn = cursor.getString(cursor.getColumnIndex("PackageName"));
			return new FavoriteApp(location, pn);
		}
	};
	
	/**
	 * A slot index from 0; the DAO stores it as Location, the primary key and sort order.
	 */
	private int location;
	private String packageName;
	
	public FavoriteApp(int location ,String packageName) {
		this.packageName = packageName;
		this.location = location;
	}
	
	public int getLocation() {
		return location;
	}
	public String getPackageName() {
		return packageName;
	}
	
	
}
