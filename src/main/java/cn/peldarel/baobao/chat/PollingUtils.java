/*
 * Schedules and cancels repeated launches of PollingService through AlarmManager. startPolling
 * registers a repeating alarm that first fires immediately. stopPolling rebuilds a matching
 * PendingIntent so cancel can find and remove that alarm.
 */
package cn.peldarel.baobao.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.service.PollingService;

public class PollingUtils {

	// 开启轮询服务
	public static void startPolling(Context context, int seconds) {
		// A connection state of 1 skips scheduling, and any existing alarm is left as it is.
		if(ConnectionStateManager.getInstance().getConnectionState() == 1)
		{
			return;
		}
		
		BdLog.log("PollingUtils__start");
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// 包装需要执行Service的Intent
		Intent intent = new Intent(context, PollingService.class);
		// Request code 0 reuses one PendingIntent, so a repeat call replaces the earlier alarm.
		// The interval is seconds times 1000 milliseconds, so 30 gives 30000.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 触发服务的起始时间
		long triggerAtTime = SystemClock.elapsedRealtime();

		// 使用AlarmManger的setRepeating方法设置定期执行的时间间隔（seconds秒）和需要执行的Service
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				seconds * 1000, pendingIntent);
	}

	// 停止轮询服务
	public static void stopPolling(Context context) {
		BdLog.log("PollingUtils__stop");
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// 包装需要执行Service的Intent
		Intent intent = new Intent(context, PollingService.class);
		// This must match the intent built in startPolling, or cancel will not match the alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 取消并删除正在等待被执行的Intent
		manager.cancel(pendingIntent);
	}
}
