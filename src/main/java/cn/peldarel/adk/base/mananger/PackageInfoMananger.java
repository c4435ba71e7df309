/*
 * Reads the app's version name, version code and two manifest meta-data values once and caches
 * them as a VersionInfo for later calls.
 */
package cn.peldarel.adk.base.mananger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.devlib.data.VersionInfo;

public class PackageInfoMananger {
    
    private static PackageInfoMananger instance;
    
    private VersionInfo versionInfo;
    
    public static PackageInfoMananger getInstance(){
        if(instance == null){
            instance = new PackageInfoMananger();
        }
        return instance;
    }
    
    private PackageInfoMananger(){
        
    }
    
    public VersionInfo getVersionInfo() {
        // Cached after the first successful read; a failed read caches nothing, so the next call
        // tries again.
        if(versionInfo != null){
            return versionInfo;
        }
        
        PackageManager pkgManager = TbadkApplication.getInstance()
                .getPackageManager();
        VersionInfo versionInfo = new VersionInfo();

        PackageInfo pinfo = null;
        try {
            pinfo = pkgManager.getPackageInfo(TbadkApplication
                    .getInstance().getPackageName(), 0);

            // GET_META_DATA is needed so that appInfo.metaData holds the api_version and
            // build_version entries read below.
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(pinfo.packageName, PackageManager.GET_META_DATA);

            versionInfo.setVersonName(pinfo.versionName);
            versionInfo.setVersonCode(pinfo.versionCode);

            versionInfo.setInnerVersionName(appInfo.metaData.getString("api_version"));

            versionInfo.buildVersion = appInfo.metaData.getString("build_version");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null rather than a partly filled VersionInfo, so callers must handle null.
            return null;
        }

        this.versionInfo = versionInfo;
        return versionInfo;
    }
    
}
