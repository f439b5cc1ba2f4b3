/*
 * Keeps a map from package name to AppStatInfo, loaded from the database when the singleton is
 * built and written back on a timer. updateMap counts new starts in memory only; the periodic task
 * copies all values and replaces them in the table. Readers get a read-only view or a copy sorted
 * by start count.
 */
package com.prilaren.lazyslide.appdata.stat;

import android.util.Log;

import com.prilaren.lazyslide.thread.RunnableTask;
import com.prilaren.lazyslide.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class AppStatMap {
	
	/**
	 * 300000 ms; the first write runs after half of it (150000 ms), then one runs every 300000 ms.
	 */
	private static final long FiveMinutes = 1000 * 60 * 5;	
	private static final ConcurrentHashMap<String, AppStatInfo> infos = new ConcurrentHashMap<>();
	
	private static final AppStatDao dao = new AppStatDao();
	
	/**
	 * Static fields initialise in textual order, so infos and dao are already set when this
	 * constructor runs.
	 */
	public static final AppStatMap instance = new AppStatMap();

	private AppStatMap(){
		for (AppStatInfo info : dao.selectAllAppStatInfo()) {
			Log.i("database", info.pkgName);
			infos.put(info.pkgName, info);
		}
		backWrite();
	}
	
	public void start(){
	}
	

	private void backWrite() {
		ThreadManager.instance.scheduleWithFixedDelay(new RunnableTask() {
			@Override
			public void _run() {
				Log.i("backwritestart", "backwritestart");
				// The values are copied into a list for the batch, but the AppStatInfo objects
				// inside are the same ones updateMap changes.
				dao.replaceBatch(new ArrayList<>(infos.values()));
				Log.i("backwrite", "backwrite");
			}
		}, FiveMinutes/2, FiveMinutes, TimeUnit.MILLISECONDS);
	}
	
	public void destroy() {
		backWrite();
	}
	
		
	public Map<String, AppStatInfo> getAppStatInfos() {
		// A read-only view over the live map, so later additions show through it.
		return Collections.unmodifiableMap(infos);
	}
	
	public List<AppStatInfo> getAppListSorted() {
		List<AppStatInfo> appList = new ArrayList<>(infos.values());
		sortAppStat(appList);
		return appList;
	}
	
	
	public static void sortAppStat(List<AppStatInfo> appList) {
		Collections.sort(appList, new Comparator<AppStatInfo>() {
			@Override
			public int compare(AppStatInfo lhs, AppStatInfo rhs) {
				// Sorts by count, highest first; Collections.sort is stable, so ties keep their
				// order: counts 3, 7, 3 become 7, 3, 3.
				return lhs.getStartCount() > rhs.getStartCount()?-1:(
						lhs.getStartCount() < rhs.getStartCount()? 1 : 0);
			}
		});
	}
	
	/**
	 * add , maybe update
	 * @param newStartAppNames
	 */
	public void updateMap(List<String> newStartAppNames) {
		for (String pkgName : newStartAppNames) {
			AppStatInfo info = infos.get(pkgName);
			// An unknown name gets a new entry with count 1; a known one is incremented. A name
			// listed twice counts twice.
			if(info == null){
				infos.put(pkgName, AppStatInfo.create(pkgName));
			}else{
				info.incCount(1);
			}
			Log.i("newstart", pkgName);
		}
	}
	
}
