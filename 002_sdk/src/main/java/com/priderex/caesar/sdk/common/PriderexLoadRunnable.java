/*
 * Checks server-supplied version JSON against the locally loaded dynamic version and, when they
 * differ, fetches a dex file and an ABI-specific so file into the SDK folder. Each file is
 * verified by MD5 and downloaded only when the copy on disk does not already match. Only when both
 * steps report success does it post a message to the caller's handler whose bundle carries a
 * compact JSON of the chosen versions and hashes. Meant to run on a background thread, since
 * downloads happen inline.
 */
package com.priderex.caesar.sdk.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priderex.caesar.sdk.dload.DloadUtils;
import com.priderex.caesar.sdk.dload.PriderexDloadController;
import com.priderex.caesar.sdk.util.DownloadHelper;
import com.priderex.caesar.sdk.util.common.PriderexLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * \class PriderexLoadRunnable
 * Checks the dynamic version info and downloads newer dex and so files,
 * then reports the latest version info through the handler.
 */

public class PriderexLoadRunnable implements Runnable{
    
    private Handler handler;
    private String appId;
    private String appKey;
    /**
     * JSON text parsed in run; the keys read are dynamic_version, dex_version/url/md5, so_version
     * and one so url/md5 pair per ABI.
     */
    private String versionData;
    
    public  PriderexLoadRunnable(){
        
    }
    
    public PriderexLoadRunnable(Handler handler, String appId, String appKey, String versionData){
        this.handler= handler;
        this.appId = appId;
        this.appKey = appKey;
        this.versionData = versionData;
    }
    
    @Override
    public void run() {
        // Any exception, from JSON parsing or the downloads, is caught and printed, and then no
        // message reaches the handler.
        try{
            JSONObject versionObj = new JSONObject(versionData);
            
            //try to judge the dynamic version
            String dynamicVersion = versionObj.optString("dynamic_version");
            // Work starts only when the server's dynamic_version is non-empty and differs from the
            // current one; for example, "3" against a current "2" proceeds, while an equal or
            // missing value ends run silently.
            if((!TextUtils.isEmpty(dynamicVersion) && !dynamicVersion.equals(PriderexDloadController.getCurrentVersion()))
                   ){
                PriderexLogger.d("start download new dynamic version:" + dynamicVersion);
                DownloadHelper downloadHelper = new DownloadHelper();
               //try to check the dex file
                String dexVersion = versionObj.optString("dex_version");
                String dexUrl = versionObj.optString("dex_url");
                String dexMd5 = versionObj.optString("dex_md5");
                // The dex result does not stop the so step: both are always attempted, and the
                // flags are combined only at the end.
                boolean dexFlag = downloadDexFile(dexUrl, dexMd5 ,dexVersion, downloadHelper);
               
               PriderexLogger.d("dex version check status:" + dexFlag);
                
                //try to check the so file
                String soMd5 = "";
                String soUrl = "";
                String soVersion = versionObj.optString("so_version");
                
                String abi = PriderexDloadController.getCurrentAbi();
                // An ABI string outside these four cases leaves soUrl and soMd5 empty, so
                // downloadSoFile returns false and no message is sent.
                switch(abi){
                case "x32":
                    soMd5 = versionObj.optString("so_x86_md5");
                    soUrl = versionObj.optString("so_x86_url");
                    break;
                case "x64":
                    soMd5 = versionObj.optString("so_x64_md5");
                    soUrl = versionObj.optString("so_x64_url");
                    break;
                case "arm32":
                    soMd5 = versionObj.optString("so_arm_md5");
                    soUrl = versionObj.optString("so_arm_url");
                    break;
                case "arm64":
                    soMd5 = versionObj.optString("so_arm64_md5");
                    soUrl = versionObj.optString("so_arm64_url");
                    break;
                }
               boolean soFlag = downloadSoFile(soUrl, soMd5, soVersion, abi, downloadHelper);
               PriderexLogger.d("so version check status:" + soFlag);
               // The message uses what = 20 and the bundle key "version_info"; so_md5 is the hash
               // for the current ABI only.
               if(dexFlag && soFlag){
                   Message msg = handler.obtainMessage();
                   msg.what = 20;
                   Bundle bundle = new Bundle();
                   JSONObject version = new JSONObject();
                   try{
                       version.put("dynamic_version",dynamicVersion );
                       version.put("dex_version",dexVersion );
                       version.put("dex_md5",dexMd5 );
                       version.put("so_version",soVersion );
                       version.put("so_md5",soMd5 );
                   }catch(JSONException e){
                       e.printStackTrace();
                   }
                   bundle.putString("version_info", version.toString());
                   PriderexLogger.d("latest version info is:" + version.toString());
                   msg.setData(bundle);
                   handler.sendMessage(msg);
               }
           }
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Returns false if the MD5, URL or version is empty. It returns true without touching disk
     * when the version is the literal "7.0.3". Otherwise it returns true if the existing file
     * already matches the MD5, or the re-check result after a download that returns status 0.
     */
    private boolean downloadDexFile(String dexUrl, String dexMd5, String dexVersion, DownloadHelper downloadHelper){
        boolean result = true;
        //we must valid the version and file before try to load file
        if(TextUtils.isEmpty(dexMd5) || TextUtils.isEmpty(dexUrl)||TextUtils.isEmpty(dexVersion)){
            result = false;
        }else if(!"7.0.3".equals(dexVersion)){
            PriderexLogger.d("start download new dex version:" + dexVersion + ", dexMd5:" + dexMd5);
            String floder = PriderexDloadController.getSdkFloder();
            String fileName = PriderexDloadController.getDexFileName(dexVersion);
            // A file already present with the right MD5 is reused, and result stays true.
            if(!DloadUtils.checkFileValid(floder +File.separator+fileName, dexMd5)){
                int statu = downloadHelper.downFile(dexUrl, floder, fileName);
                if(statu == 0 ){
                    PriderexLogger.d("dex version download success");
                    // Verifying again after download rejects a truncated or altered file, even
                    // when downloadHelper reports 0.
                    result = DloadUtils.checkFileValid(floder +File.separator+fileName, dexMd5);
                }else{
                    result = false;
                }
            }
        }
        
        return result;
    }

    /**
     * Same contract as downloadDexFile, except that "5.5.2" is the version that skips work and the
     * file lives in a per-ABI subfolder.
     */
    private boolean downloadSoFile(String soUrl, String soMd5, String soVersion, String abi,
            DownloadHelper downloadHelper){
        boolean result = true;
        //we must valid the version and file before try to load file
        if(TextUtils.isEmpty(soMd5) || TextUtils.isEmpty(soUrl) || TextUtils.isEmpty(soVersion)){
            result = false;
        }else if(!"5.5.2".equals(soVersion)){
            // For example, abi "arm64" targets <sdkFolder>/arm64, created before any check so the
            // download has a directory to write into.
            String floder = PriderexDloadController.getSdkFloder() + File.separator + abi;
            File floderDir = new File(floder);
            if(!floderDir.exists()){
                floderDir.mkdirs();
            }
            String fileName = PriderexDloadController.getSoFileName(soVersion);
            if(!DloadUtils.checkFileValid(floder +File.separator+fileName, soMd5)){
                PriderexLogger.d("start download new so version:" + soVersion + ", soUrl:" + soUrl);
                int statu = downloadHelper.downFile(soUrl, floder, fileName);
                if(statu == 0 ){
                    PriderexLogger.d("so version download success");
                    result = DloadUtils.checkFileValid(floder +File.separator+fileName, soMd5);
                }else{
                    result = false;
                }
            }
        }
        return result;
    }
}
