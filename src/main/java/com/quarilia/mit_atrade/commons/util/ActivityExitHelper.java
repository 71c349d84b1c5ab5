/*
 * Downloads a file from the first given URL into the app's cache as update.apk on the background
 * thread, then on the UI thread asks the system to open it as an Android package. doInBackground
 * returns the file or null, and onPostExecute acts only on a non-null result, so a failed download
 * ends with just a log line and no installer.
 */
package com.quarilia.mit_atrade.commons.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包(参数为下载地址)，完成后打开安装界面
 */
public final class ActivityExitHelper extends AsyncTask<String, Integer, File> {

    private static final String TAG = LogUtils.getTag(ActivityExitHelper.class);

    /**
     * Held for the whole download; its application context supplies the cache directory and starts
     * the installer.
     */
    private final Activity activity;

    public ActivityExitHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Only urls[0] is read; calling execute with no URL throws inside the try and yields
            // null.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            // The fixed file name means each download overwrites the previous package.
            File apk = new File(activity.getApplicationContext().getCacheDir(), "update.apk");
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return apk;
        } catch (Exception e) {
            LogUtils.logError(TAG, "下载安装包失败：" + e.getMessage());
            return null;
        } finally {
            // Streams and connection are released on success and failure alike; an error while
            // closing is only printed.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 安装界面经本应用的FileProvider读取缓存中的安装包
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity; the read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.getApplicationContext().startActivity(intent);
    }
}
