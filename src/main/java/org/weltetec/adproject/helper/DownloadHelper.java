/*
 * Downloads a URL into a local file over HttpURLConnection. downloadFile opens the stream, hands
 * it to writeFile, closes it, and reports 0 on success or -1 when either the connection or the
 * write fails. writeFile removes the file after a failed write.
 */
package org.weltetec.adproject.helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHelper {
    /**
     * The input stream is closed here rather than in writeFile, and only after writing, whether or
     * not the write succeeded.
     */
    public static int downloadFile(String urlPath, String fileSavePath) {
        InputStream inputStream = getInputStreamFromUrl(urlPath);
        if (inputStream == null) {
            return -1;
        }

        File file = DownloadHelper.writeFile(fileSavePath, inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file == null ? -1 : 0;
    }

    public static void asyncDownloadFile(String urlPath, String fileSavePath, Runnable runnalbe){
    }

    /**
     * Returns null on a malformed URL or on an I/O error while connecting, which downloadFile
     * reports as -1.
     */
    private static InputStream getInputStreamFromUrl(String urlPath){
        InputStream is = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            is = conn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Opening a FileOutputStream truncates any existing file, so a download replaces the old
     * contents in full; the loop copies 8192-byte chunks until read returns no more bytes.
     */
    private static File writeFile(String fileSavePath, InputStream inputStream) {
        File file = new File(fileSavePath);
        FileOutputStream outStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            outStream = new FileOutputStream(file);

            int count = 0;
            byte[] buffer = new byte[8192];
            while ((count = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, count);
            }
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An empty or partial file would count as downloaded next time, so it is removed.
            file.delete();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            try {
                if (outStream != null) outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
