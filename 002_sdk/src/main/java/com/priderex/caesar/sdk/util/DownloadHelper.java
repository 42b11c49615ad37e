/*
 * Saves the body of an HTTP 200 response to folder/fileName in 8 KiB chunks and reports the
 * outcome as 0 or -1.
 */
package com.priderex.caesar.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file of a newer SDK version.
 */
public class DownloadHelper {

    /**
     * @return 0 when the file was saved as folder/fileName, -1 otherwise
     */
    public int downFile(String fileUrl, String folder, String fileName) {
        HttpURLConnection conn = null;
        File file = new File(folder, fileName);
        try {
            conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Returns before the folder is created or the file is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            // The result is ignored; if the folder cannot be made, FileOutputStream throws and the
            // catch returns -1.
            new File(folder).mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return 0;
        } catch (Exception e) {
            // Removes a partly written file, so a failed download leaves no truncated copy behind.
            file.delete();
            return -1;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early -1 return.
                conn.disconnect();
            }
        }
    }
}
