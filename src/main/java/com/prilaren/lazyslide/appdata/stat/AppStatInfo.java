/*
 * Holds one package's start count and last update time, and builds instances from AppStatInfo
 * rows. BUILDER reads the three columns and parses the time text with DateUtil, and
 * getUpdateTimeStr formats it back for storage. Equality and hash use only pkgName, so two
 * instances for the same package with different counts are equal.
 */
package com.prilaren.lazyslide.appdata.stat;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.SQLException;

import com.prilaren.lazyslide.dbwrapper.ResultObjectBuilder;
import com.prilaren.lazyslide.helper.DateUtil;

import java.text.ParseException;
import java.util.Date;

public class AppStatInfo {
	
	/**
	 * Runs once per cursor row; columns are found by name, so their order in the query does not
	 * matter.
	 */
	public static ResultObjectBuilder<AppStatInfo> BUILDER = new ResultObjectBuilder<AppStatInfo>() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public AppStatInfo builder(Cursor cursor) throws SQLException {
			String pn = cursor.getString(cursor.getColumnIndex("PackageName"));
			int startCount = cursor.getInt(cursor.getColumnIndex("StartCount"));
			String dateStr = cursor.getString(cursor.getColumnIndex("UpdateTime"));
			Date updateTime = null;
			// A time that fails to parse is printed and left null, so the row still loads with
			// updateTime null.
			try {
				updateTime = DateUtil.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new AppStatInfo(pn, startCount, updateTime);
		}
	};
	
	public final String pkgName;
	private int startCount;
	private Date updateTime;
	
	public AppStatInfo(String pkgName,int startCount,Date updateTime){
		this.pkgName = pkgName;
		this.startCount = startCount;
		this.updateTime = updateTime;
	}
	
	/**
	 * Adds inc, stamps the current time and returns inc itself, not the new total: a count of 4
	 * with incCount(1) becomes 5 and the call returns 1.
	 */
	int incCount(int inc) {
		this.startCount += inc;
		updateTime = new Date();
		return inc;
	}
	
	public int getStartCount() {
		return startCount;
	}


	public Date getUpdateTime() {
		return updateTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getUpdateTimeStr() {
		return DateUtil.format(updateTime);
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pkgName == null) ? 0 : pkgName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		AppStatInfo other = (AppStatInfo) obj;
		if (pkgName == null) {
			if (other.pkgName != null){
				return false;
			}
		} else if (!pkgName.equals(other.pkgName)){
			return false;
		}
		return true;
	}
	
	/**
	 * A new package starts at count 1, since create records its first start.
	 */
	public static AppStatInfo create(String pkgName) {
		return new AppStatInfo(pkgName, 1, new Date());
	}
}
