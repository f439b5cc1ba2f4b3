package com.prilaren.lazyslide.appmanage.favorite;

import android.content.pm.PackageInfo;

import com.prilaren.lazyslide.helper.ApplicationUtil;

import java.util.Iterator;
import java.util.List;

public class FavoriteAppInitializer {
	/**
	 * generate FavoriteApp : the first 8 sorted apps
	 */
	public static List<PackageInfo> initFavoriteApp_random() {
		List<PackageInfo> sortedPackageList = ApplicationUtil.getInstance().getAllApplicationSorted();
		if(sortedPackageList.size()> 8){
			sortedPackageList= sortedPackageList.subList(0, 8);
		}
		return sortedPackageList;
	}
	
	
	/**
	 * config mode , generate favorite  app ： appoint app
	 */
	public static List<PackageInfo> initFavoriteApp_appoint() {
		List<PackageInfo> resultList = ApplicationUtil.getInstance()
				.getAllApplicationSortedForConfig();
		// Tops up to 8 by adding directly to the list from getAllApplicationSortedForConfig, which
		// must be modifiable, skipping apps already in it; 8 or more is returned unchanged.
		if(resultList.size() < 8){
			List<PackageInfo> sortedPackageList = ApplicationUtil.getInstance()
					.getAllApplicationSorted();
			Iterator<PackageInfo> iterator = sortedPackageList.iterator();
			while(iterator.hasNext()){
				PackageInfo next = iterator.next();
				boolean listed = false;
				for(PackageInfo pi : resultList){
					listed |= pi.packageName.equals(next.packageName);
				}
				if(!listed){
					resultList.add(next);
				}
				if(resultList.size() >= 8){
					break;
				}
			}
		}
		return resultList;
	}
	
	
}
