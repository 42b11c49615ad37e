/*
 * Holds one shared instance with the current language code and, for each language, a map from key
 * to text, and answers lookups from the pack of the current language. loadLanguageFiles reads the
 * kept DownLoadModel from preferences, sets the packs of the kept files from disk and asks the
 * server for its language files. onLanguageDiff keeps the offered languages and downloads the
 * files whose version changed on a worker thread, writing them under the files directory. It then
 * sets their packs and kept entries on the main thread and saves the model again.
 */
package com.almenex.applanguage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.almenex.applanguage.model.DownLoadModel;
import com.almenex.applanguage.model.FileInfoModel;
import com.almenex.applanguage.model.LanInfoCacheModel;
import com.almenex.applanguage.model.LanguageDiff;
import com.almenex.applanguage.model.LanguageDiffResp;
import com.almenex.applanguage.model.LanguageInfo;
import com.almenex.applanguage.model.ReadLanguageFileResult;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.ByteUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.almenex.common.Requester;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app language and the texts of its language pack (key -> text). A key that the pack lacks
 * gives the caller's default, so the app shows its built-in Chinese texts until a pack is set.
 * At start the kept language files are set, and the server is asked which language files there
 * are; the ones whose version is new are loaded, kept in the app's files (their list and the
 * languages on offer in the preferences, as DownLoadModel) and set.
 */
public class LanguageManager {
    /**
     * Used when the device language is Chinese or unset; the constructor gives it an empty pack.
     */
    public static final String DEFAULT_LANGUAGE = "zh-cn";
    static final String URL_LANGUAGE_DIFF = "/local/App/GetLanguageDiff/";
    static final String PREF_DOWNLOAD = "LanguageDownLoadModel";
    private static LanguageManager instance;

    private String language;
    private final Map<String, Map<String, String>> packs = new HashMap<>();
    /** The kept list of language files and the languages on offer. */
    private DownLoadModel downLoadModel;

    private LanguageManager() {
        Locale locale = Locale.getDefault();
        // Example: a device locale en_US gives "en-us", while zh_TW or any other Chinese locale
        // gives "zh-cn".
        language = "zh".equals(locale.getLanguage()) || locale.getLanguage().isEmpty()
                ? DEFAULT_LANGUAGE
                : (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);
        // With this empty pack the default language always has an entry, so getSupportedLanguages
        // lists it even before any file is set.
        packs.put(DEFAULT_LANGUAGE, new HashMap<String, String>());
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /** The current language, e.g. "zh-cn". */
    public static String getLanguage() {
        return getInstance().language;
    }

    public void setLanguage(String locale) {
        // Null or empty input leaves the language as it is; lower case makes "EN-US" match the
        // pack "en-us".
        if (locale != null && locale.length() > 0) {
            language = locale.toLowerCase(Locale.US);
        }
    }

    /** The names of the languages on offer (before any are known: those that have texts). */
    public List<String> getSupportedLanguages() {
        List<String> names = new ArrayList<>();
        for (LanguageInfo info : getSupportLanguageInfos()) {
            if (info != null && !StringUtil.isEmpty(info.languageName)) {
                names.add(info.languageName.toLowerCase(Locale.US));
            }
        }
        // Before any answer is known, the pack keys are returned, e.g. ["zh-cn"] plus any kept
        // language already set.
        return names.isEmpty() ? new ArrayList<>(packs.keySet()) : names;
    }

    /** The languages on offer as the language files' answer gave them (empty before any). */
    public List<LanguageInfo> getSupportLanguageInfos() {
        LanInfoCacheModel lanInfo = downLoadModel != null ? downLoadModel.getLanInfoModel() : null;
        return lanInfo != null && lanInfo.getSupportLanguages() != null
                ? lanInfo.getSupportLanguages() : new ArrayList<LanguageInfo>();
    }

    /**
     * Sets the kept language files, then asks the server which language files there are and
     * loads, keeps and sets the new ones.
     */
    public void loadLanguageFiles(Context context) {
        // The application context is what the file paths, the request and the later callbacks use,
        // so none of them keeps the given context.
        final Context app = context.getApplicationContext();
        downLoadModel = JsonUtil.fromJson(PreferenceUtils.getString(PREF_DOWNLOAD, null), DownLoadModel.class);
        // When nothing usable is kept, loading starts from an empty model and an empty file list,
        // which the later loops need.
        if (downLoadModel == null) {
            downLoadModel = new DownLoadModel();
        }
        if (downLoadModel.getCacheFileList() == null) {
            downLoadModel.setCacheFileList(new ArrayList<FileInfoModel>());
        }
        // Kept files are set before the request is sent, so their texts are there whether or not
        // the server answers; a file that fails to read is skipped and the rest still load.
        for (FileInfoModel kept : downLoadModel.getCacheFileList()) {
            File file = languageFile(app, kept);
            if (file != null && file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        setLanguageFile(kept, ByteUtil.readAll(in));
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        RequestSender.send(app, new RequestInfo(0, URL_LANGUAGE_DIFF, new JSONObject(), new ResponseResult(),
                new Requester(app, null) {
                    @Override
                    protected void answer(int code, Object data) {
                        // Only an answer of type LanguageDiffResp with content goes on; any other
                        // answer leaves the kept files as they are.
                        if (data instanceof LanguageDiffResp && ((LanguageDiffResp) data).getContent() != null)
                            onLanguageDiff(app, ((LanguageDiffResp) data).getContent());
                    }
                }, false), LanguageDiffResp.class);
    }

    /** The files of the answer whose version differs from the kept one (or that are not kept) are loaded. */
    private void onLanguageDiff(final Context app, LanguageDiff diff) {
        LanInfoCacheModel lanInfo = new LanInfoCacheModel();
        lanInfo.setCurVersion(diff.curVersion);
        lanInfo.setSupportLanguages(diff.supportLanguages);
        downLoadModel.setLanInfoModel(lanInfo);
        final List<FileInfoModel> updates = new ArrayList<>();
        if (diff.fileList != null) {
            for (FileInfoModel file : diff.fileList) {
                if (file == null || StringUtil.isEmpty(file.languageName) || StringUtil.isEmpty(file.fileUrl)) {
                    continue;
                }
                FileInfoModel kept = keptFile(file.languageName);
                file.oldVersion = kept != null ? kept.newVersion : null;
                // A file is loaded when its language is not kept, it has no version, its version
                // differs from the kept one, or its file is gone from disk; e.g. kept "3" and
                // offered "3" with the file present is skipped, while offered "4" is loaded.
                file.isUpdate = kept == null || file.newVersion == null || !file.newVersion.equals(file.oldVersion)
                        || !languageFile(app, file).exists();
                if (file.isUpdate) {
                    updates.add(file);
                }
            }
        }
        // Saved before downloading, so the offered languages are kept even if every download
        // fails.
        PreferenceUtils.putString(PREF_DOWNLOAD, JsonUtil.toJson(downLoadModel));
        if (updates.isEmpty()) {
            return;
        }
        // Network access runs off the main thread, as Android does not allow it on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<FileInfoModel, byte[]> loaded = new HashMap<>();
                for (FileInfoModel file : updates) {
                    byte[] content = download(file.fileUrl);
                    File target = languageFile(app, file);
                    // Only files both downloaded and written are set; a failed one keeps its old
                    // kept entry, so its version still differs on the next start and it is tried
                    // again.
                    if (content != null && target != null && write(target, content)) {
                        loaded.put(file, content);
                    }
                }
                // The packs and the kept list are changed back on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (Map.Entry<FileInfoModel, byte[]> entry : loaded.entrySet()) {
                            FileInfoModel file = entry.getKey();
                            setLanguageFile(file, entry.getValue());
                            // The language's old entry is replaced, so the list holds one entry
                            // per language, with the version now on disk.
                            downLoadModel.getCacheFileList().remove(keptFile(file.languageName));
                            downLoadModel.getCacheFileList().add(file);
                        }
                        PreferenceUtils.putString(PREF_DOWNLOAD, JsonUtil.toJson(downLoadModel));
                    }
                });
            }
        }, "LanguageFiles").start();
    }

    private FileInfoModel keptFile(String languageName) {
        for (FileInfoModel kept : downLoadModel.getCacheFileList()) {
            if (kept != null && languageName.equalsIgnoreCase(kept.languageName)) {
                return kept;
            }
        }
        return null;
    }

    /** Where the language's file is kept: files/language/<languageName>.json. */
    private static File languageFile(Context app, FileInfoModel file) {
        if (file == null || StringUtil.isEmpty(file.languageName)) {
            return null;
        }
        // E.g. language "EN-US" gives files/language/en-us.json under the app's files directory.
        return new File(new File(app.getFilesDir(), "language"), file.languageName.toLowerCase(Locale.US) + ".json");
    }

    /** Sets the texts of a language file ({"appLangName":..., "LanguageMap":{key: text}}). */
    private void setLanguageFile(FileInfoModel file, byte[] content) {
        ReadLanguageFileResult result = JsonUtil.fromJson(new String(content, Charset.forName("UTF-8")),
                ReadLanguageFileResult.class);
        // Content that does not parse, or has no LanguageMap, leaves the pack unchanged.
        if (result != null && result.getLanguageMap() != null) {
            setLanguagePack(file.languageName, result.getLanguageMap());
        }
    }

    /**
     * Returns the body, or null on a status other than 200 or on any exception; connect and read
     * each wait at most 15 seconds.
     */
    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return ByteUtil.readAll(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean write(File target, byte[] content) {
        try {
            // Creates the language directory when it is missing; any failure to create or write
            // ends in the catch and returns false.
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(content);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Sets the texts of one language (the content of its language file). */
    public void setLanguagePack(String language, Map<String, String> texts) {
        // The texts are copied, so later changes to the caller's map do not reach the pack.
        packs.put(language.toLowerCase(Locale.US), new HashMap<>(texts));
    }

    /** The text of the key in the current language, or null when the pack has none. */
    public String getText(String key) {
        Map<String, String> pack = packs.get(language);
        // A current language without a pack, e.g. "fr-fr" before its file is set, gives null for
        // every key.
        return pack == null || key == null ? null : pack.get(key);
    }

    /** For each key its text in the current language, or the value the caller gave as default. */
    public static HashMap<String, Object> getLanguageValues(String appId, HashMap<String, Object> keys) {
        HashMap<String, Object> values = new HashMap<>();
        if (keys == null) {
            return values;
        }
        for (Map.Entry<String, Object> entry : keys.entrySet()) {
            String text = getInstance().getText(entry.getKey());
            // E.g. keys {a: x, b: y} with a pack holding only a -> A gives {a: A, b: y}.
            values.put(entry.getKey(), text != null ? text : entry.getValue());
        }
        return values;
    }
}
