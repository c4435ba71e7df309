package cn.peldarel.adk.core.socket;

import android.content.Context;
import android.content.res.AssetManager;

import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.lib.util.BdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The native network library reads its protocol description, its configuration and its CA bundle
 * from plain files. They ship as assets and are copied into the app's private "cdp" folder before
 * the library starts.
 */
public class ProtoBufCopyHelper {

    private static final String DIR = "cdp";
    static final String IDL_ASSET = "cdp/protocol.idl";
    static final String CONFIG_ASSET = "cdp/config.json";
    static final String CA_BUNDLE_ASSET = "cdp/ca-bundle.crt";

    /**
     * Copies the three assets over any earlier copies, so an updated app brings its own. A
     * missing asset is logged and leaves no file behind.
     */
    public static void copyFiles() {
        copy(IDL_ASSET, getIdlPath());
        copy(CONFIG_ASSET, getConfigPath());
        copy(CA_BUNDLE_ASSET, getCaBundlePath());
    }

    public static String getIdlPath() {
        return pathOf(IDL_ASSET);
    }

    public static String getConfigPath() {
        return pathOf(CONFIG_ASSET);
    }

    public static String getCaBundlePath() {
        return pathOf(CA_BUNDLE_ASSET);
    }

    private static String pathOf(String asset) {
        File dir = new File(context().getFilesDir(), DIR);
        return new File(dir, asset.substring(asset.lastIndexOf('/') + 1)).getAbsolutePath();
    }

    private static Context context() {
        return BdBaseApplication.getInstance();
    }

    private static void copy(String asset, String target) {
        File out = new File(target);
        File tmp = new File(target + ".tmp");
        out.getParentFile().mkdirs();
        AssetManager assets = context().getAssets();
        try {
            InputStream in = assets.open(asset);
            try {
                OutputStream os = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            if (!tmp.renameTo(out)) {
                throw new IOException("cannot replace " + out);
            }
        } catch (IOException e) {
            tmp.delete();
            BdLog.error("ProtoBufCopyHelper", "copy " + asset + " failed: " + e.getMessage());
        }
    }
}
