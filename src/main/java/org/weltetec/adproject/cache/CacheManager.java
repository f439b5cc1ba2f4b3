/*
 * Holds the parsed ad config in memory. init copies the bundled config and images into the save
 * directory when they are absent, reads the local config text, and parses it with updateCache,
 * which can be called again with other config text. updateCache keeps the ad order list and the
 * ads in that order, and it remembers the last known config text as localVersion.
 * getSortedAdModelList then merges per-position read flags from SharedPreferenceUtil and sorts
 * unread ads ahead of read ones.
 */
package org.weltetec.adproject.cache;

import android.content.Context;
import android.util.Log;

import com.prilaren.lazyslide.helper.MD5Helper;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import org.weltetec.adproject.AdManager;
import org.weltetec.adproject.helper.AdFileHelper;
import org.weltetec.adproject.model.AdModel;
import org.weltetec.lazyslide.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

    private static CacheManager instance = new CacheManager();
    private ArrayList<AdModel> adModelList;
    private ArrayList<Integer> adOrderList;
    private String localVersion;

    public static CacheManager getInstance(){
        return instance;
    }

    public void init(){
        // The config file sits in the same save directory that AdFileHelper.createFile writes to,
        // so initAllFiles must run before the file is read.
        File configFile = new File(AdFileHelper.getVersionSavePath() + File.separator + AdConfig.versionFileName);
        initAllFiles(configFile);

        //读取本地文件，刷新内存
        localVersion = readFile(configFile);
        // Passing localVersion itself makes the MD5 check in updateCache find no change, so the
        // read-default setting is not touched at startup.
        updateCache(localVersion);
    }

    /**
     * Both lists are replaced before parsing; if the JSON is malformed they stay empty or keep
     * whatever was added before the exception.
     */
    public void updateCache(String versionStr){
        adOrderList = new ArrayList<Integer>();
        adModelList = new ArrayList<AdModel>();
        try {
            JSONObject json = new JSONObject(versionStr);

            //读取adorder
            JSONArray adOrder = json.getJSONArray("so");
            for (int i = 0; i < adOrder.length(); i++){
                adOrderList.add(adOrder.getInt(i));
            }

            //读取ads
            JSONArray adList = json.getJSONArray("ads");
            // Ads follow the order of ids in "so", and an id with no matching entry in "ads" is
            // skipped; for so [3, 1, 2] with no ad 1, the list holds ad 3 and then ad 2.
            for(int i = 0; i < adOrderList.size(); i++){
                AdModel adModel = getAdModelById(adOrderList.get(i), adList);
                if (adModel != null){
                    adModelList.add(adModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //版本不一样则刷新缓存
        if (!MD5Helper.getMD5(versionStr).equals(MD5Helper.getMD5(localVersion))) {
            // Reached only when the new text differs from the last known config by MD5; the new
            // text becomes localVersion and the ad count is passed to setAdDefault.
            localVersion = versionStr;
            SharedPreferenceUtil.getInstance().setAdDefault(adModelList.size());
            Log.e("CacheManager", "下载更新配置文件");
        }
    }

    /**
     * Read flags are looked up by each ad's position in adModelList, not by its id.
     */
    public List<AdModel> getSortedAdModelList(){
        //设置已读状态
        ArrayList<AdModel> resultList = new ArrayList<>();
        for(int i = 0; i < adModelList.size(); i++){
            AdModel adModel = adModelList.get(i);
            adModel.setIsRead(SharedPreferenceUtil.getInstance().isAdRead(i));
            resultList.add(adModel);
        }

        // Unread ads come before read ones, and within each group ads keep their position in "so";
        // for so [3, 1, 2] with ad 1 read, the result is 3, 2, 1.
        Collections.sort(resultList, (obj0, obj1) -> {
            //已读的
            if (obj0.isRead() && !obj1.isRead()){
                return 1;
                //未读的
            } else if (!obj0.isRead() && obj1.isRead()){
                return -1;
                //都已读的& 都未读的
            } else {
                int obj0Index = adOrderList.indexOf(obj0.getId());
                int obj1Index = adOrderList.indexOf(obj1.getId());
                if (obj0Index < obj1Index){
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return resultList;
    }

    /**
     * Matches by reference and returns the ad's position in adModelList, which is the same
     * position used for read flags; an ad not found gives 0.
     */
    public int getTrueIndexOfAdModel(AdModel adModel){
        int index = 0;
        for (int i = 0; i < adModelList.size(); i++){
            if (adModel == adModelList.get(i)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Lines are joined without line separators, and a missing file yields an empty string.
     */
    private String readFile(File versionFile){
        StringBuilder sb = new StringBuilder();
        try {
            Scanner scanner = new Scanner(versionFile);
            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine());
            }
            scanner.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Copies are made only for files that do not exist, so files already in the save directory are
     * never overwritten here.
     */
    private void initAllFiles(File versionFile){
        Context c = AdManager.getInstance().getContext();
        //初始化version.json
        if (!versionFile.exists()) {
            AdFileHelper.createFile(c, AdConfig.versionFileName, R.raw.version);
        }

        //初始化广告图片文件
        for(String fileName :AdConfig.imageFileMap.keySet()) {
            File imageFile = new File(AdFileHelper.getVersionSavePath() + File.separator + fileName);
            if (!imageFile.exists()) {
                AdFileHelper.createFile(c, fileName, AdConfig.imageFileMap.get(fileName));
            }
        }
    }

    /**
     * Linear search that returns the first ad whose "id" equals the given id; a JSON error stops
     * the search and returns null.
     */
    private AdModel getAdModelById(int id, JSONArray adList){
        AdModel model = null;
        for (int i = 0; i < adList.length(); i++){
            try {
                JSONObject adJSON = adList.getJSONObject(i);
                //条件为id匹配
                if (adJSON.getInt("id") == id){
                    model = AdModel.build(adList.getJSONObject(i));
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return model;
    }
}
