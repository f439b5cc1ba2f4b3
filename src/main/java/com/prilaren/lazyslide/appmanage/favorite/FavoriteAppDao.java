/*
 * Stores favorite apps in the FavoriteApp table through the wrapper for
 * LazySlideDbOpenHelper.DBNAME. Rows come back in ascending Location, go in as a batch, and leave
 * either by Location or all at once.
 */
package com.prilaren.lazyslide.appmanage.favorite;

import com.prilaren.lazyslide.appdata.LazySlideDbOpenHelper;
import com.prilaren.lazyslide.dbwrapper.DbOpenHelperWrapper;
import com.prilaren.lazyslide.dbwrapper.DbOpenHelperWrapperManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAppDao {

	public static String createTable_FloatWindowApp = "CREATE TABLE IF NOT EXISTS FavoriteApp("
			+ "Location tinyint NOT NULL,"
			+ "PackageName varchar(70) NOT NULL,"
			+ "primary key (Location))";
	/**
	 * Ascending Location puts each row's slot at the same position as its index in the returned
	 * list.
	 */
	private static String selectAllAppInfo = "select * from FavoriteApp order by Location asc";
	private static String insertAPPInfo = "insert into FavoriteApp(Location,PackageName) " +
			"values (?,?)";
	private static String deleteAppInfo = "delete from FavoriteApp where Location = ?";
	private static String deleteAppAll = "delete from FavoriteApp";
	private DbOpenHelperWrapper dbWrapper;
	
	
	public FavoriteAppDao() {
		dbWrapper = DbOpenHelperWrapperManager.getInstance().getDbOpenHelperWrapper(LazySlideDbOpenHelper.DBNAME);
	}
	
	
	
	/**
	 * read all
	 */
	public List<FavoriteApp> selectFavoriteAppList() {
		return dbWrapper.executeQuery(selectAllAppInfo, null, FavoriteApp.BUILDER);
	}
	

	public void insertBatch(List<FavoriteApp> appList) {
		List<Object[]> paramList = new ArrayList<>();
		for (FavoriteApp ai : appList) {
			paramList.add(new Object[]{ai.getLocation(),ai.getPackageName()});
		}
		dbWrapper.executeBatchCommand(insertAPPInfo, paramList);
	}
	

	public void deleteAppInfo(FavoriteApp appInfo) {
		// Only Location is matched; the package name in appInfo plays no part.
		dbWrapper.executeCommand(deleteAppInfo,new Object[]{appInfo.getLocation()});
	}
	
	public void deleteAll() {
		dbWrapper.executeCommand(deleteAppAll);
	}
	
}
