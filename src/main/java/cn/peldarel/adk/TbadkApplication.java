/*
 * Sets up the application: after the base class runs, it loads the app name, builds a channel
 * preference key, starts the native adapter and router, and starts analytics, tasks, the image
 * loader and logging in the main process only. The channel comes from a marker entry in the
 * installed APK and is cached in preferences per version. Low-memory handling clears the picture
 * cache, which the image loader uses as its memory cache.
 */
package cn.peldarel.adk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.peldarel.adk.base.mananger.PackageInfoMananger;
import cn.peldarel.adk.base.mananger.PicMemoryMananger;
import cn.peldarel.adk.core.frameworkData.Tasks;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.imageloader.BBImageDownloader;
import cn.peldarel.adk.core.log.BBLogManager;
import cn.peldarel.adk.router.ArouterHelper;
import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.lib.resourceLoader2.BdImageDecoder;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.baobao.sdk.BaobaoAppConfig;
import cn.peldarel.devlib.app.DeviceIDMananger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TbadkApplication extends BdBaseApplication {

    /**
     * Caches the main-process check; it stays null until isMainProcess first completes its lookup.
     */
    protected static Boolean mainProcess = null;

    /**
     * onCreate appends the version name to this prefix, so a channel is cached once per version.
     * getChannelName reads this field, so it must run after onCreate to use the versioned key.
     */
    private static String channelPrefKey = "new_channel_";

    @Override
    public void onCreate() {
        super.onCreate();
        BaobaoAppConfig.loadAppName(getApplicationContext());
        channelPrefKey = channelPrefKey + PackageInfoMananger.getInstance().getVersionInfo().getVersonName();
        initRouter();
        // Services start only in the main process, while the router and native adapter start in
        // every process.
        if (isMainProcess()) {
            initServices();
        }
    }

    protected void initRouter(){
        initNdkAndRouter(this);
    }

    protected void initServices() {
        String channel = getChannelName(this);
        if (StringHelper.isNotEmpty(channel)) {
            AnalyticsConfig.setChannel(channel);
        }
        // The channel is read back from AnalyticsConfig, so TalkingData gets the APK marker when
        // one was found and otherwise whatever channel AnalyticsConfig already holds.
        initTalkingData(AnalyticsConfig.getChannel(this));
        initDeviceId();

        Tasks.init();
        initImageLoader(getApplicationContext());

        MobclickAgent.openActivityDurationTrack(false);

        BBLogManager.getInstance();

    }

    private void initNdkAndRouter(Context context){
        NDKAdapterInterface.sharedInstance();
        ArouterHelper.INSTANCE.init(this);
    }

    /**
     * The app id comes from the TD_APP_ID manifest meta-data. If the package is not found, the
     * exception is swallowed and TalkingData is not initialized.
     */
    private void initTalkingData(String channel) {
        try {
            TalkingDataAppCpa.init(this,
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("TD_APP_ID"), channel);

        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    private void initDeviceId() {
        DeviceIDMananger.init();
    }

    @Override
    public void onLowMemory() {
        // The picture cache is released before the base low-memory handling runs.
        releaseMemory();
        super.onLowMemory();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // This cache is the image loader's memory cache, so clearing it also drops images held by
        // ImageLoader.
        PicMemoryMananger.getInstance().getCache().clear();
        Runtime.getRuntime().gc();
    }

    /**
     * Compares the process name in /proc/<pid>/cmdline with the package name. The cached value
     * answers any call after a lookup has been stored.
     */
    public static boolean isMainProcess() {
        if (mainProcess != null) {
            return mainProcess;
        }
        ActivityManager am=((ActivityManager)getInstance().getSystemService(Context
                .ACTIVITY_SERVICE));
        // Without an ActivityManager it reports true and stores nothing, so the next call checks
        // again.
        if (am == null)
            return true;
        // The flag is set to false before the file is read, so any failure while reading leaves it
        // false.
        mainProcess = false;

        try {
            File f = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader in = new BufferedReader(new FileReader(f));
            String procName = in.readLine().trim();
            in.close();

            if (getInstance().getPackageName().equals(procName)) {
                mainProcess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds the global ImageLoader with four threads at priority 3 (NORM_PRIORITY 5 minus 2) and
     * last-in-first-out queuing, so recently requested images load first. It shares
     * PicMemoryMananger's cache and uses the app's own decoder and downloader.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(4)
                .memoryCache(PicMemoryMananger.getInstance().getCache()).imageDecoder(new BdImageDecoder(false))
                .imageDownloader(new BBImageDownloader(context))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Reads the channel from a "bb_channel_" marker entry in the installed APK, caching it per version.
     */
    public static String getChannelName(Context context) {
        // A stored value, even an empty one, ends the lookup, so the APK is scanned at most once
        // per key.
        String channel = SharedPreferenceHelper.getString(channelPrefKey, null);
        if (channel != null) {
            return channel;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            // The first entry with either prefix wins. For example, an entry named
            // META-INF/bb_channel_abc yields the channel abc.
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("bb_channel_")) {
                    channel = entryName.replaceFirst("bb_channel_", "");
                    break;
                } else if (entryName.startsWith("META-INF/bb_channel_")) {
                    channel = entryName.replaceFirst("META-INF/bb_channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // When no marker is found or the APK cannot be read, an empty string is stored, so later
        // calls do not rescan.
        if (channel == null) {
            channel = "";
        }
        SharedPreferenceHelper.putString(channelPrefKey, channel);
        return channel;
    }

    /**
     * Always returns false.
     */
    public static boolean hasPendingUpdate() {
        return false;
    }

}
