// Stand-in for the Baidu app-store update SDK's update description, which no registry serves:
// getAppChangeLog() is the change-log text.
package com.baidu.aiupdatesdk;

public class UpdateInfo {
    private final String changeLog;

    public UpdateInfo(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getAppChangeLog() {
        return changeLog;
    }
}
