/*
 * Reads, replaces and clears rows of the AppStatInfo table, which keeps one row per package name
 * with its start count and its update time stored as text. The constructor looks up the wrapper
 * registered under LazySlideDbOpenHelper.DBNAME, and each method sends its SQL through that one
 * wrapper.
 */
package com.prilaren.lazyslide.appdata.stat;

import com.prilaren.lazyslide.appdata.LazySlideDbOpenHelper;
import com.prilaren.lazyslide.dbwrapper.DbOpenHelperWrapper;
import com.prilaren.lazyslide.dbwrapper.DbOpenHelperWrapperManager;

import java.util.ArrayList;
import java.util.List;

public class AppStatDao {

	/**
	 * PackageName is the primary key, so the table holds at most one row per package, which the
	 * replace statement relies on.
	 */
	public static String createTable = "CREATE TABLE IF NOT EXISTS AppStatInfo("
			+ "PackageName varchar(70) NOT NULL,"
			+ "StartCount int NOT NULL,"
			+ "UpdateTime varchar(70) NOT NULL,"
			+ "primary key (PackageName))";
	private static String selectAllAppInfo = "select * from AppStatInfo";
	/**
	 * REPLACE removes any row with the same PackageName before inserting, so saving a package
	 * again leaves one row with the newest count and time.
	 */
	private static String replaceAPPInfo = "replace into AppStatInfo(PackageName,StartCount,UpdateTime) " +
			"values (?,?,?)";
	private static String delateAllAppInfo  = "delete from AppStatInfo";
	private DbOpenHelperWrapper dbWrapper;
	
	
	AppStatDao() {
		dbWrapper = DbOpenHelperWrapperManager.getInstance().getDbOpenHelperWrapper(LazySlideDbOpenHelper.DBNAME);
	}
	
	
	/**
	 * read all
	 */
	List<AppStatInfo> selectAllAppStatInfo() {
		return dbWrapper.executeQuery(selectAllAppInfo, null, AppStatInfo.BUILDER);
	}
	
	
	/**
	 * insert or replace all
	 * @param appList
	 */
	void replaceBatch(List<AppStatInfo> appList) {
		List<Object[]> paramList = new ArrayList<>();
		for (AppStatInfo ai : appList) {
			// The array order must match the three placeholders: package name, count, then the
			// time text from getUpdateTimeStr.
			paramList.add(new Object[]{ai.pkgName,ai.getStartCount(),ai.getUpdateTimeStr()});
		}
		dbWrapper.executeBatchCommand(replaceAPPInfo, paramList);
	}

	
	void delete() {
		// No WHERE clause, so every row is removed.
		dbWrapper.executeCommand(delateAllAppInfo);
	}
	
}
