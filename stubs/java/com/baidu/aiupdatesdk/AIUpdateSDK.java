// Stand-in for the Baidu app-store update SDK, which no registry serves. The store it asks is the
// stand-in server: the file update_PACKAGE it serves (/__standin/file/, host appsearch.baidu.example)
// holds the newest version's code on its first line and its change log after. A check answers an
// UpdateInfo when that code is above the installed one, else (or with no such file) null; the
// answer comes before updateCheck() returns. An update starts nothing.
package com.baidu.aiupdatesdk;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AIUpdateSDK {
    private static final String STORE = "http://appsearch.baidu.example/__standin/file/update_";

    public static void updateCheck(Context context, CheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(check(context));
    }

    public static void updateDownload(Activity activity) {
    }

    private static UpdateInfo check(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            HttpURLConnection c = (HttpURLConnection) new URL(STORE + context.getPackageName()).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            String[] release = new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n", 2);
            return Long.parseLong(release[0].trim()) > installed && release.length == 2
                    ? new UpdateInfo(release[1]) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
