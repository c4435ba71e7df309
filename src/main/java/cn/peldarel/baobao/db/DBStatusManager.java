/*
 * Reports failed database operations: a lazily created shared instance sends an analytics event
 * named db_error with the exception's class name, then logs the exception.
 */
package cn.peldarel.baobao.db;

import android.database.sqlite.SQLiteConstraintException;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adp.lib.util.BdLog;

import com.umeng.analytics.MobclickAgent;

public class DBStatusManager {

    public static DBStatusManager instance;


    private DBStatusManager() {

    }

    public static DBStatusManager getInstance() {
        if (instance == null) {
            instance = new DBStatusManager();
        }
        return instance;
    }

    /**
     * 上报数据库操作失败的事件和错误原因.
     */
    public void reportError(Exception exception) {
        MobclickAgent.onEvent(TbadkApplication.getInstance(), "db_error", exception.getClass().getName());
        // Constraint violations, such as inserting a duplicate primary key, log only the message;
        // any other exception prints its full stack trace.
        if (exception instanceof SQLiteConstraintException) {
            BdLog.log(exception.getMessage());
        } else {
            exception.printStackTrace();
        }
    }
}
