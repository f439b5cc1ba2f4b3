/*
 * Holds one ad entry read from JSON under the keys "id", "fn", "du" and "cu", and fixes the local
 * path of its image file when it is built. The stored path joins the version save folder with the
 * file name, and getDrawable decodes whatever file sits at that path. The read flag is plain
 * mutable state that starts false and changes only through setIsRead.
 */
package org.weltetec.adproject.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import org.weltetec.adproject.helper.AdFileHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModel {

    private int id;
    private String fileName;
    private String downloadUrl;
    private String clickUrl;
    private String filePath;
    private boolean isRead;

    public AdModel(int id, String fileName, String downloadUrl, String clickUrl) {
        this.id = id;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.clickUrl = clickUrl;
        // The path is computed once here from the save folder as it is now, so a later change of
        // that folder does not move this ad's path.
        filePath = AdFileHelper.getVersionSavePath() + File.separator + getFileName();
    }

    /**
     * getInt and getString throw JSONException when any of the four keys is missing or has the
     * wrong type, so a partial entry produces no model.
     */
    public static AdModel build(JSONObject jsonObject) throws JSONException {
        return new AdModel(
                jsonObject.getInt("id"),
                jsonObject.getString("fn"),
                jsonObject.getString("du"),
                jsonObject.getString("cu")
        );
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead;
    }

    public Drawable getDrawable() {
        // decodeFile returns null when the file is missing or cannot be decoded, and the drawable
        // then wraps that null bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(getFilePath());
        return new BitmapDrawable(bitmap);
    }
}
