/*
 * Fetches a version JSON from AdConfig.versionUrl on one background thread when a network is
 * connected. It then downloads each image listed under "ads" into the version save folder. Once
 * every listed file exists, it writes the raw response as the version file and passes it to
 * CacheManager. The versionCache field carries that response from the fetch callback to
 * downloadSuccess. Because one thread runs all of this work, queued updates happen one after
 * another and never interleave on that field.
 */
package org.weltetec.adproject.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.weltetec.adproject.cache.AdConfig;
import org.weltetec.adproject.cache.CacheManager;
import org.weltetec.adproject.helper.AdFileHelper;
import org.weltetec.adproject.helper.DownloadHelper;
import com.prilaren.lazyslide.helper.HttpConnectionUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    /**
     * Created when the class loads, and getInstance always returns this object.
     */
    private static UpdateManager instance = new UpdateManager();
    private String versionCache;

    private Executor threadPool;

    public UpdateManager() {
        // A single worker thread means that repeated updateAd calls queue up and run in order.
        threadPool = Executors.newSingleThreadExecutor();
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    public void updateAd(final Context context) {
        // With no connected network nothing is queued, and the caller gets no signal.
        if (isNetworkAvailable(context)) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    downloadVersion();
                }
            });
        }
    }

    private boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            // Any exception here, such as a missing service, leaves the result false.
            ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cmg.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                isAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    private void downloadVersion() {
        HttpConnectionUtil.syncConnect(
                AdConfig.versionUrl,
                HttpConnectionUtil.HttpMethod.GET,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void execute(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // versionCache changes only after the response parses as JSON, so an
                            // unparsable response leaves the earlier value in place.
                            versionCache = response;
                            prepareImage(jsonObject);
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                    }
                });
    }

    private void prepareImage(JSONObject jsonObject) {
        try {
            // A missing "ads" array or a malformed entry ends the loop there, and entries before
            // it have already been processed.
            JSONArray ads = jsonObject.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                final JSONObject o = ads.getJSONObject(i);
                downloadImage(o.getString("du"), o.getString("fn"), ads);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void downloadImage(String downloadPath, String fileName, JSONArray adList) {
        String filePath = AdFileHelper.getVersionSavePath();
        File downloadFile = new File(filePath + File.separator + fileName);
        // Names that resolve outside the save folder, such as "../x", or to the folder itself are
        // skipped without downloading.
        if (!isInsideFolder(new File(filePath + File.separator), downloadFile)) {
            return;
        }
        if (!downloadFile.exists()) {
            int result = DownloadHelper.downloadFile(downloadPath, filePath + File.separator + fileName);
            // Only a result of 0 counts as a finished download, and any other value skips the
            // completion check.
            if (result == 0) {
                // Completion is checked after each download, so with three missing ads, success
                // fires only after the third one succeeds.
                if (isAllAdDownload(adList)) {
                    downloadSuccess();
                }
            }
        } else {
            // When files are already present, every entry that finds all files on disk calls
            // downloadSuccess, so it can run once per ad.
            if (isAllAdDownload(adList)) {
                downloadSuccess();
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/a/bc" from matching the base
            // "/a/b", and the length check excludes the folder itself.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadSuccess() {
        File file = new File(AdFileHelper.getVersionSavePath() + File.separator + AdConfig.versionFileName);
        // FileWriter replaces any earlier version file rather than appending to it.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(versionCache);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("downloadSuccess", "SCCCCCCCCCCCCC");

        // The cache is updated even if writing the version file failed.
        CacheManager.getInstance().updateCache(versionCache);

    }

    /**
     * Returns false at the first missing file or unreadable entry, and returns true for an empty
     * list.
     */
    private boolean isAllAdDownload(JSONArray adList) {
        String filePath = AdFileHelper.getVersionSavePath();
        for (int i = 0; i < adList.length(); i++) {
            try {
                JSONObject image = adList.getJSONObject(i);
                File downloadFile = new File(filePath + File.separator + image.getString("fn"));
                if (!downloadFile.exists()) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
