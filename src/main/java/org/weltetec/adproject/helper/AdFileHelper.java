/*
 * Resolves the ad save directory on external storage and copies raw resources into it.
 * getVersionSavePath builds the path from the external storage root and the app's package name,
 * read through AdManager's context, and caches it. createFile makes sure the directory exists and
 * then streams a raw resource into the named file.
 */
package org.weltetec.adproject.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.weltetec.adproject.AdManager;

public class AdFileHelper {
    private static String savePath = "";

    /**
     * Any existing file is overwritten, and errors are only logged, so a failed copy can leave an
     * empty or partial file.
     */
    public static void createFile(Context context, String fileName, int res) {
        String fileDir = createDir();
        String filePath = fileDir + File.separator + fileName;

        InputStream ins = null;

        FileOutputStream fos = null;
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                file.createNewFile();
            }

            //获取打开raw下的文件输入流
            ins = context.getResources().openRawResource(res);
            fos = new FileOutputStream(file);

            int count = 0;
            byte[] buffer = new byte[8192];
            while ((count = ins.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭IO流
            try {
                if (fos != null) fos.close();
                if (ins != null) ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private static String createDir() {
        String fileDir = getVersionSavePath();

        File dir = new File(fileDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return fileDir;
    }

    /**
     * The path is cached only once storage is mounted; otherwise savePath stays empty and the
     * check runs again on the next call. AdManager.init must have stored a context first.
     */
    public static String getVersionSavePath() {
        if (savePath == null || savePath.equals("")) {
            if (Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED)) {
                String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                savePath = sdpath + File.separator + AdManager.getInstance().getContext().getPackageName();
            }
        }

        return savePath;
    }
}
