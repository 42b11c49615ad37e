/*
 * Drives an update from the offer dialog to the installer. showUpdate stores the URL and expected
 * hash, then shows a dialog whose update button calls startDownload. startDownload stops and tells
 * the listener when storage permission (below Android Q) or the right to install packages (Android
 * O and up) is missing. Otherwise it enqueues the download and registers DownloadReceiver once.
 * onDownloadFinished installs only the download enqueued last, and only after matchesSha256
 * agrees. After a permission is granted, startDownload must be called again, for example with
 * getDownloadUrl.
 */
package com.almenex.huazhudownload;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Offers an app update and downloads it with the system DownloadManager. Storage and install
 * permissions are asked through the listener first. A finished download is installed only when
 * its SHA-256 matches the one the update names (when it names one).
 */
public class ApkDownloadManager implements DownloadReceiver.DownloadCallback {
    /**
     * Every download asks for this same file name in the app's external downloads folder.
     */
    static final String APK_NAME = "app-update.apk";

    /** Told what the download needs or that the user declined; override the callbacks used. */
    public abstract static class DownloadListener2 {
        public void onIgnore() {
        }

        public void onCancel() {
        }

        public void onNeedStoragePermission() {
        }

        public void onRequestStoragePermission() {
        }

        public void onNeedInstallPermission() {
        }

        public void onRequestInstallPermission() {
        }
    }

    private final Context context;
    private final DownloadListener2 listener;
    private String downloadUrl;
    private String apkSha256;
    /**
     * Id of the last enqueued download, or -1 before any. Completions with other ids are ignored.
     */
    private long downloadId = -1;
    /**
     * Created and registered on the application context at the first download only; later
     * downloads reuse it.
     */
    private DownloadReceiver receiver;

    public ApkDownloadManager(Context context, DownloadListener2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The URL of the last update offered or started. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Shows the update: its version and notes, "立即更新" to download; unless forced also "以后再说",
     * which tells the listener (onIgnore/onCancel).
     */
    public void showUpdate(String version, String notes, String url, boolean forced, String sha256) {
        downloadUrl = url;
        apkSha256 = sha256;
        DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload(downloadUrl);
            }
        };
        DialogInterface.OnClickListener later = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The later button runs both callbacks, onIgnore first.
                listener.onIgnore();
                listener.onCancel();
            }
        };
        CommonDialog dialog = DialogBuilder.getInstance().createDialog(context, null,
                "发现新版本" + (TextUtils.isEmpty(version) ? "" : " " + version), notes,
                forced ? null : "以后再说", forced ? null : later, "立即更新", update);
        // Not cancelable, so Back or a touch outside cannot dismiss the dialog; only its buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same as showUpdate, under a second name.
     */
    public void showUpdateDialog(String version, String notes, String url, boolean forced, String sha256) {
        showUpdate(version, notes, url, forced, sha256);
    }

    /** Downloads the update, after the listener got any permission that is still missing. */
    public void startDownload(String url) {
        // An empty URL does nothing and leaves downloadUrl as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        downloadUrl = url;
        // The storage check applies only below Android Q. When it fails, nothing is enqueued and
        // the listener is asked to get the permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listener.onNeedStoragePermission();
            listener.onRequestStoragePermission();
            return;
        }
        // canRequestPackageInstalls exists from Android O on; below that no install check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            listener.onNeedInstallPermission();
            listener.onRequestInstallPermission();
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service there is no download and no callback.
        if (dm == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        if (receiver == null) {
            receiver = new DownloadReceiver(this);
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // enqueue returns at once. A second call replaces downloadId, so only the newest download
        // will be installed.
        downloadId = dm.enqueue(request);
    }

    @Override
    public void onDownloadFinished(long id, boolean success) {
        // Failed downloads and those with other ids end here silently.
        if (id != downloadId || !success) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = dm == null ? null : dm.getUriForDownloadedFile(id);
        // The installer starts only when the file exists and passes the hash check. A mismatch
        // gives no message.
        if (apk == null || !matchesSha256(id)) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context need not be an activity. The read grant lets the
        // installer open the downloaded file's URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }

    /** Whether the downloaded file has the SHA-256 of the update (true when it names none). */
    boolean matchesSha256(long id) {
        // No expected hash means any file passes.
        if (TextUtils.isEmpty(apkSha256)) {
            return true;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the descriptor. Any failure, including a missing file or
        // service, is caught below and counts as a mismatch.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(dm.openDownloadedFile(id))) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so a 32-byte digest gives 64
                // characters. %02x keeps leading zeros: 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            // Letter case and surrounding spaces in the expected hash are ignored.
            return hex.toString().equalsIgnoreCase(apkSha256.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
