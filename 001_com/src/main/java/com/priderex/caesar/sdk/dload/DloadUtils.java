/*
 * File helpers for the dynamic loading path. They verify a file against an expected MD5, validate
 * a jar and native library described by version info, and copy from assets or between paths.
 * PriderexDloadController.loadFromVersionInfo calls checkVersion, which may place the verified
 * library at the fixed name NativeStoreStrategy loads; copyAssetsFile supplies the bundled jar.
 * Every method reports failure through a false return and logs exceptions instead of throwing
 * them.
 */
package com.priderex.caesar.sdk.dload;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.priderex.caesar.sdk.common.NativeStoreStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * common tools
 */
public class DloadUtils {
    /**
     * Returns false for an empty path, an empty expected digest or a missing file. Otherwise the
     * computed digest must equal md5 ignoring case, so the letter case of md5 does not matter.
     */
    public static boolean checkFileValid(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return FileDigest.computeDigest(filePath).equalsIgnoreCase(md5);
        }
        return false;
    }

    public static boolean checkVersion(String destPath, String abi,
                                       String dexVersion, String dexMd5, String soVersion, String soMd5) {
        // Stays false unless the dex version and MD5 are both present and the jar passes its
        // check.
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(dexVersion) && !TextUtils.isEmpty(dexMd5)) {
                flag = checkFileValid(destPath + File.separator +
                        PriderexDloadController.getDexFileName(dexVersion), dexMd5);//dex md5值比对
                // 如果so版本不是内置的版本，就处理so
                if (flag && !TextUtils.isEmpty(soVersion) && !TextUtils.isEmpty(soMd5)
                        && !NativeStoreStrategy.SECURITY_SO_VERSION.equals(soVersion)) {
                    // Only a non-empty so version that differs from the bundled one needs a
                    // library check; otherwise the result is the jar check alone.
                    String soPath = destPath + File.separator + PriderexDloadController.SO_NAME;
                    flag = checkFileValid(soPath, soMd5);
                    if (!flag) {
                        // When the library at the fixed name is missing or does not match, the
                        // versioned file in the abi subfolder is checked and copied over it. For
                        // destPath /files, abi arm64 and version 5.6.0, the source is
                        // /files/arm64/priderex-did-v5.6.0.so.
                        String soRes = destPath + File.separator + abi + File.separator //到对应的abi目录中去寻找
                                + PriderexDloadController.getSoFileName(soVersion);
                        flag = checkFileValid(soRes, soMd5);
                        if (flag) {
                            // The result becomes the copy's outcome, so a failed copy rejects the
                            // whole version info.
                            flag = copyFile(soRes, soPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns true only after the whole asset stream is written. Errors while closing are logged
     * and do not change the result.
     */
    public static boolean copyAssetsFile(Context context, String srcName, String destName) {
        AssetManager assets = context.getAssets();
        boolean isSuccess = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assets.open(srcName);
            fos = new FileOutputStream(new File(destName));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static boolean copyFile(String srcName, String destName) {
        File file = new File(destName);
        // The old destination is removed first, so it never keeps its previous content whatever
        // the copy does.
        if (file.exists()) {
            file.delete();
        }
        boolean isSuccess = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            file = new File(srcName);
            if (file.exists()) {
                is = new FileInputStream(srcName);
                fos = new FileOutputStream(destName);
                byte[] buffer = new byte[1444];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
            }
            // 源文件不存在时同样返回true
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
