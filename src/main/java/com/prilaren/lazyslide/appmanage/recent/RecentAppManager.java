/*
 * Keeps a most-recent-first list of app package names and stores it in SharedPreferences as one
 * comma-joined string. init must run first, because it creates the cache and the Handler, which
 * stay null until then. It reloads the saved list, keeping only installed packages, and merges in
 * the apps running now. updateRecentApp moves each started package to the head, drops uninstalled
 * ones, saves the list and posts a recent-update dispatch. Readers get at most
 * APP_NUM_PER_CATEGORY entries, with uninstalled packages filtered out.
 */
package com.prilaren.lazyslide.appmanage.recent;

import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.prilaren.lazyslide.appmanage.AppManager;
import com.prilaren.lazyslide.config.ConfigData;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentAppManager {
    private static final String SPLITOR = ",";

    private static final RecentAppManager INSTANCE = new RecentAppManager();
    /**
     * Head is the most recent app. The list itself is the lock for every read and write. Each
     * update removes a package before re-adding it, so an updated package appears only once.
     */
    private LinkedList<String> recentAppCache;

    /**
     * When true, updateRecentApp skips system apps.
     */
    private boolean filteSystemApp = false;

    private Handler handler;

    private RecentAppManager() {

    }

    public static RecentAppManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // A Handler built with no arguments binds to the calling thread's Looper, so init must run
        // on a thread that has one. Update notifications are later delivered on that thread.
        handler = new Handler();

        recentAppCache = new LinkedList<>();
        String data = SharedPreferenceUtil.getInstance().getRecentApps();
        if (data != null && data.length() > 0) {
            recentAppCache.addAll(stringToList(data));
        }
        List<ApplicationInfo> aiList = ApplicationUtil.getInstance().getRunningAppInfos();
        if (aiList.size() > 0) {
            updateRecentApp(aiList);
        }
    }

    public List<String> getRecentAppExceptSysApp() {
        List<String> rs = new ArrayList<>();

        synchronized (recentAppCache) {
            if (recentAppCache.size() <= ConfigData.APP_NUM_PER_CATEGORY) {
                rs.addAll(recentAppCache);
            } else {
                // A copy of the first APP_NUM_PER_CATEGORY (9) entries, so later changes to the
                // cache don't reach the caller's list. Returns at most 9 entries.
                rs.addAll(recentAppCache.subList(0, ConfigData.APP_NUM_PER_CATEGORY));
            }
        }

        // 确保所有app都存在
        checkRecentAppIsExist(rs);
        return rs;
    }

    /**
     * Removes, in place, every entry whose package is no longer installed, and returns true if
     * anything was removed. The i-- re-checks the slot that the next element shifted into.
     * Example: for [a,b,c] with b missing, i=1 removes b, i drops to 0 and the loop then checks c
     * at index 1.
     */
    public boolean checkRecentAppIsExist(List<String> rs) {
        boolean isNeedSaveToDb = false;
        for (int i = 0; i < rs.size(); i++) {
            if (!ApplicationUtil.getInstance().isPkgNameIsExist(rs.get(i))) {
                rs.remove(i);
                i--; // 删减回来
                isNeedSaveToDb = true;
            }
        }
        return isNeedSaveToDb;
    }

    /**
     * @param newStartAppList 系统检测出来的最新启动的应用列表
     */
    public void updateRecentApp(List<ApplicationInfo> newStartAppList) {
        if (newStartAppList == null || newStartAppList.size() == 0) {
            return;
        }

        boolean update = false;
        synchronized (recentAppCache) {
            // Packages are moved to the head in input order, so the last one ends up first.
            // Example: cache [x,y,z] with new list [z,w] gives [w,z,x,y].
            for (ApplicationInfo app : newStartAppList) {
                String packageName = app.packageName;
                // Skips this app's own package, so it never lists itself.
                if ((filteSystemApp && ApplicationUtil.isSystemApp(app)) || packageName.equals(AppManager.getInstance().getContext().getPackageName())) {
                    continue;
                }

                // 从链表中移除这个包名的应用，然后再加到链表头部
                recentAppCache.remove(packageName);
                recentAppCache.addFirst(packageName);
                update = true;
            }

            // 将原有数据里面一些已经不存在的包名的app给删除掉，懒删除机制 O(N) 开销
            if (checkRecentAppIsExist(recentAppCache)) {
                update = true;
            }
        }

        // 最新的集合保存到sharedPreference，并通知最近应用已更新
        if (update) {
            // Saving takes the lock again inside updateToSharedPreference. Dispatch is posted so
            // listeners run on init's thread, not the caller's.
            updateToSharedPreference();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SlideEventDispatcher.getInstance().dispatchSlideRecentUpdateListener();
                }
            });
        }
    }

    /**
     * 卸载App后移除缓存
     * @param app
     */
    public void unstallApp(ApplicationInfo app) {
        synchronized (recentAppCache) {
            // remove returns true only if the package was present, so storage is rewritten only on
            // a real change.
            if (recentAppCache.remove(app.packageName)) {
                updateToSharedPreference();
            }
        }
    }

    private void updateToSharedPreference() {
        String data;
        synchronized (recentAppCache) {
            // The string is built under the lock, and the preference write happens outside it.
            data = listToString(recentAppCache);
        }
        SharedPreferenceUtil.getInstance().setRecentApps(data);
    }

    /**
     * Example: ["a","b"] gives "a,b" once the trailing comma is deleted. An empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();

        for (String s : list) {
            sb.append(s).append(SPLITOR);
        }
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public static List<String> stringToList(String data) {
        List<String> arr = new ArrayList<>();
        if (data == null || data.length() == 0)
            return arr;

        // split drops trailing empty tokens, so "a,b," yields [a,b]. Tokens for packages that are
        // not installed are left out.
        String[] tokens = data.split(SPLITOR);
        for (String s : tokens) {
            if (ApplicationUtil.getInstance().isPkgNameIsExist(s)) {
                arr.add(s);
            }
        }
        return arr;
    }

}
