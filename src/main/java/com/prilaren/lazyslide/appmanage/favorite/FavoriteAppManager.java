package com.prilaren.lazyslide.appmanage.favorite;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.prilaren.lazyslide.appdata.stat.AppStatInfo;
import com.prilaren.lazyslide.appdata.stat.AppStatMap;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.thread.ThreadManager;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * manage favorite apps
 *
 * the index of favorite app start with 0
 * the number of favorite app per page is 9
 *
 */
public class FavoriteAppManager {
	
	/**
	 * Created eagerly with an empty list; nothing is loaded until init runs.
	 */
	private static final FavoriteAppManager INSTANCE = new FavoriteAppManager();
	private FavoriteAppDao favoriteAppDao;
	private List<PackageInfo> favoriteAppList;
	/** 弹出方案选择窗口 标示 */
	private boolean popAppSelectWindowFlag = false;
	
	private FavoriteAppManager () {
		favoriteAppDao = new FavoriteAppDao();
		favoriteAppList = new LinkedList<>();
	}

	public static FavoriteAppManager getInstance(){
		return INSTANCE;
	}
	
	public void init(){
		List<FavoriteApp> favoriteAppsList = favoriteAppDao.selectFavoriteAppList();
		// An empty table means first run or cleared data: the first seeding uses the config list,
		// later ones the usage-sorted list only if auto-fill is on, otherwise nothing.
		if(favoriteAppsList == null || favoriteAppsList.size() == 0 ){
			//首次使用该程序或者程序清空数据  会走以方案为基础推配
			if(favoriteAppsList == null){
				favoriteAppsList = new ArrayList<>();
			}
			List<PackageInfo> sortedPackageList;

			if (!SharedPreferenceUtil.getInstance().getSharedContentForBoolean(SharedPreferenceUtil.IS_AUTO_FILL_APP_FOR_CONFIG, false)) {
				//首次启动
				sortedPackageList = FavoriteAppInitializer.initFavoriteApp_appoint();
				// Once set, the config-based list is not used again while the preference stays
				// set.
				SharedPreferenceUtil.getInstance().setShareContent(SharedPreferenceUtil.IS_AUTO_FILL_APP_FOR_CONFIG,true);
			} else {
				if(SharedPreferenceUtil.getInstance().autoFillFavorite()){
					sortedPackageList = FavoriteAppInitializer.initFavoriteApp_random();
				}else {
					sortedPackageList = new ArrayList<>();
				}
			}

			for(int i = 0;i <sortedPackageList.size(); i++){
				// Seeded slots are numbered from 0 in list order.
				favoriteAppsList.add(new FavoriteApp(i, sortedPackageList.get(i).packageName));
			}
		}
		fillFavoriteApp(favoriteAppsList);
	}

	/**
	 * is favorite app
	 * @param packageName
	 */
	public boolean isFavoriteApp(String packageName){
		for(PackageInfo pInfo : favoriteAppList){
			if(pInfo.packageName.equals(packageName)){
				return true;
			}
		}
		return false;
	}
	
	
	public List<PackageInfo> getFavoriteAppList(){
		return new LinkedList<>(favoriteAppList);
	}
	
	
	/**
	 * Get the list of applications of the corresponding page
	 */
	public List<PackageInfo> getFavoriteAppListForPage(int page){
		// Page 1 covers indices 9 to 17; the end index is clamped to the list length.
		int beginIndex = page * 9; 
		int lastIndex = page * 9 + 9; 
		// Uninstalled apps are pruned before the sublist is taken; a page whose start is beyond
		// the pruned length gets an empty list.
		checkAppPkgExist();
		// A copy, so callers cannot change the backing list.
		return new LinkedList<>(favoriteAppList.
				subList(Math.min(beginIndex, getFavoriteAppListLen()), getFavoriteAppListLen() <= lastIndex ? getFavoriteAppListLen() : lastIndex));
	}

	/**
	 * 检查应用是否存在，实时操作List，如果应用被卸载，则从列表中清除
	 */
	private void checkAppPkgExist(){
		boolean isNeedSaveToDb = false;
		for(int i = 0; i < favoriteAppList.size(); i++){
			PackageInfo pkgInfo = favoriteAppList.get(i);
			boolean isExistPkg = ApplicationUtil.getInstance().isPkgNameIsExist(pkgInfo.packageName);
			if(!isExistPkg){
				//应用卸载，存在状态为false，则需要删除
				favoriteAppList.remove(i);
				isNeedSaveToDb = true;
				// Removal shifts later items left, so the index steps back to check the item that
				// moved into slot i.
				i--;//step back
			}
		}
		//是否清除了应用，需要保存到数据库
		if(isNeedSaveToDb){
			saveToDB();
		}
	}
	
	/**
	 * get pageNum
	 */
	public int getFavoriteAppPageNum(){
		// One more than the number of full pages: 0 apps gives 1, 8 gives 1, 9 gives 2, 18 gives
		// 3.
		return favoriteAppList.size() / 9 + 1 ;
	}
	
	/**
	 * get app nums
	 */
	public int getFavoriteAppListLen(){
		return favoriteAppList.size() ;
	}
	
	/**
	 * update favorite App
	 * @param autoFill
	 * @param packageNameSet
	 */
	public void updateFavoriteApp(boolean autoFill,Set<String> packageNameSet){
		// Comparing page counts before and after lets listeners get one add event per new page; a
		// drop in pages dispatches nothing here.
		int beforeAppPageNum = getFavoriteAppPageNum();//最初添加应用的页面
		//清除所有数据，并重新排序
		clearAllAndSort(packageNameSet);
		//autofill 标志也要更新，这样在删除应用后可以根据这个看是否需要自动填充
		SharedPreferenceUtil.getInstance().setAutoFillFavorite(autoFill);

		int afterAppPageNum = getFavoriteAppPageNum();//最终主屏页面
		if(afterAppPageNum > beforeAppPageNum){
			for(int i = beforeAppPageNum; i < afterAppPageNum; i++){
				//新建对应数量的页面
				SlideEventDispatcher.getInstance().dispatchSlideFavoritePageAddListener(i);
			}
			return;
		}
	}
	
	/**
	 * move the favoriteApp
	 * @param beginIndex
	 * @param finalIndex
	 */
	public void updateFavoriteAppList(int beginIndex ,int finalIndex ){
		//新移动到的条目重复的问题，先把原来位置的应用存放一下
		PackageInfo temp = favoriteAppList.get(beginIndex);
		//移除原来的一项
		favoriteAppList.remove(beginIndex);
		//添加到新的位置
		favoriteAppList.add(finalIndex,temp);
		// finalIndex is applied to the list after removal; the whole table is rewritten with slots
		// renumbered from 0.
		saveToDB();
	}
	
	/**
	 * remove favoriteApp
	 * @param index
	 */
	public void removeFavoriteAppForIndex(int index){
		int beforeAppPageNum = getFavoriteAppPageNum();//最初添加应用的页面
		// Only the last page is removed when the count drops: going from 9 apps to 8 removes page
		// 1.
		favoriteAppList.remove(index);
		saveToDB();
		int afterAppPageNum = getFavoriteAppPageNum();//最终主屏页面
		if(afterAppPageNum < beforeAppPageNum){
			//进行删除最少的页
			SlideEventDispatcher.getInstance().dispatchSlideFavoritePageRemoveListener(beforeAppPageNum - 1);
			return;
		}
	}
	
	/** 按照点击次数排序 并清除list */
	private void clearAllAndSort(Set<String> packageNameSet){
		//获得点击次数排序的结果list
		Map<String, AppStatInfo> statMap = AppStatMap.instance.getAppStatInfos();
		// Apps without a statistic count as 0. AppStatInfo with a null time is used only to reuse
		// sortAppStat.
		List<AppStatInfo> appList = new ArrayList<>();
		for(String packageName : packageNameSet){
			int startCount = 0;
			AppStatInfo asi = statMap.get(packageName);
			if(asi != null){
				startCount = asi.getStartCount();
			}
			appList.add(new AppStatInfo(packageName, startCount, null));
		}
		AppStatMap.sortAppStat(appList);
		//清除当前全部应用
		favoriteAppList.clear();
		//加入新的数据
		Map<String, PackageInfo> name_package = ApplicationUtil.getInstance().getAllInstalledPackageInfo(true);
		// Packages that are not currently installed are skipped.
		for(AppStatInfo appStatInfo : appList){
			PackageInfo pi = name_package.get(appStatInfo.pkgName);
			if(pi != null){
				favoriteAppList.add(pi);
			}
		}
		saveToDB();
	}

	public boolean isPopAppSelectWindowFlag() {
		return popAppSelectWindowFlag;
	}

	public void setPopAppSelectWindowFlag(boolean popAppSelectWindowFlag) {
		this.popAppSelectWindowFlag = popAppSelectWindowFlag;
	}



	/**
	 * fill favoriteApp list
	 * @param favoriteAppsList
	 */
	private void fillFavoriteApp(List<FavoriteApp> favoriteAppsList){
		// A list of more than 26 entries is cut to its first 26; 26 or fewer are kept whole.
		if(favoriteAppsList.size() > 26){
			favoriteAppsList = favoriteAppsList.subList(0, 26);
		}
		boolean saveToDB = false;
		// Favorites whose package is missing are deleted by slot, then the table is rewritten to
		// close the gaps in slot numbers.
		Map<String, PackageInfo> allPackage = ApplicationUtil.getInstance().getAllInstalledPackageInfo(true);
		for(FavoriteApp fa  : favoriteAppsList){
			PackageInfo pi = allPackage.get(fa.getPackageName());
			if(pi != null){
				favoriteAppList.add(pi);
			}else{
				saveToDB = true;
				favoriteAppDao.deleteAppInfo(fa);
			}
		}
		if(saveToDB){
			saveToDB();
		}
	}
		
	/**
	 * update db
	 */
	private void saveToDB(){
		// Copies favoriteAppList on the calling thread; the database executor stores that order.
		// Deleting everything first keeps Location keys unique.
		final List<PackageInfo> apps = new ArrayList<>(favoriteAppList);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					favoriteAppDao.deleteAll();
					List<FavoriteApp> faList = new ArrayList<>();
					for(int i = 0; i < apps.size() ; i++){
						faList.add(new FavoriteApp(i,apps.get(i).packageName));
					}
					favoriteAppDao.insertBatch(faList);
				} catch (Exception e) {
					// Failures are only logged; the in-memory list is left as it is.
					Log.i("FavoriteAppManager", "saveToDB error",e);
				}
			}
		};
		ThreadManager.instance.executeDb(r);
	}

}
