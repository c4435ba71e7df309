// Stand-in for the Baidu app-store update SDK's callback, which no registry serves.
package com.baidu.aiupdatesdk;

public interface CheckUpdateCallback {
    void onCheckUpdateCallback(UpdateInfo updateInfo);
}
