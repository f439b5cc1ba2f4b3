/*
 * Singleton entry point for the ad module. init stores the Android context, loads the cached
 * config through CacheManager, and then starts an update through UpdateManager; callers afterwards
 * read the sorted ad list or restart the update.
 */
package org.weltetec.adproject;

import android.content.Context;

import java.util.List;

import org.weltetec.adproject.cache.CacheManager;
import org.weltetec.adproject.model.AdModel;
import org.weltetec.adproject.update.UpdateManager;

public class AdManager {
    private static AdManager instance = new AdManager();

    private Context context;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * The context must be stored first, because CacheManager.init and AdFileHelper read it back
     * through getContext to build file paths.
     */
    public void init(Context context) {
        this.context = context;
        CacheManager.getInstance().init();
        downloadAd();
    }

    public void restartDownloadAd(){
        downloadAd();
    }

    public List<AdModel> getAdModelList() {
        return CacheManager.getInstance().getSortedAdModelList();
    }

    public Context getContext() {
        return context;
    }

    private void downloadAd() {
        UpdateManager.getInstance().updateAd(this.context);
    }
}
