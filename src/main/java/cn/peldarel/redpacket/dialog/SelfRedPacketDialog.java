/*
 * Shows the user's own red packet in a dialog. Tapping the invite control logs an analytics event,
 * then opens the invite page in a web view. That page's address comes from the sync data held by
 * the strategy manager. bind, which needs inflateContent to have run first, hands the confirm
 * control to the caller and fills the layout from the packet. The content text comes from the
 * packet's toast.
 */
package cn.peldarel.redpacket.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.webview.WebviewHandler;
import cn.peldarel.common.data.Red;
import cn.peldarel.redpacket.R;
import cn.peldarel.redpacket.databinding.DialogSelfRedpacketBinding;

import com.umeng.analytics.MobclickAgent;

public class SelfRedPacketDialog extends RedPacketDialog {
    private DialogSelfRedpacketBinding binding;

    public SelfRedPacketDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void inflateContent() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_self_redpacket, null, false);
        getWindow().setContentView(binding.getRoot());
        binding.inviteFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,  "redpacket_invite_friend_redpacket_dialog");
                SyncextData syncextData = StategyManager.getInstance().getSyncData();
                // Sync data or its app config may not be loaded yet; then the tap is only counted
                // and no page opens.
                if(syncextData!=null&&syncextData.wfAppConfig!=null) {
                    WebviewHandler.open(context, syncextData.wfAppConfig.inviteH5Url);
                }
            }
        });
    }

    public void bind(Red red, View.OnClickListener listener){
        binding.confirmView.setOnClickListener(listener);
        binding.setRedPacket(red);
        // Reads red.toast directly, so a null red throws here.
        binding.contentView.setText(red.toast);
    }


}
