/*
 * On each received broadcast, starts polling with an argument of 300 when
 * TbadkApplication.getInstance() returns null; otherwise it does nothing.
 */
package cn.peldarel.hellouncle.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.baobao.chat.PollingUtils;

public class SystemTickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TbadkApplication.getInstance() == null) {
            PollingUtils.startPolling(context, 300);
        }
    }
}
