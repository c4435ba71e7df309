/*
 * Shows a red packet from another user in a dialog. inflateContent builds the view and makes the
 * close control dismiss it. bind then fills the layout's red packet and user profile variables and
 * hands the confirm control to the caller. bind uses binding, so it must run after inflateContent.
 */
package cn.peldarel.redpacket.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.data.Red;
import cn.peldarel.redpacket.R;
import cn.peldarel.redpacket.databinding.DialogOtherRedpacketBinding;

public class OtherRedPacketDialog extends RedPacketDialog {
    public DialogOtherRedpacketBinding binding;
    public OtherRedPacketDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void inflateContent() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_other_redpacket, null, false);
        getWindow().setContentView(binding.getRoot());
        binding.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Nothing here dismisses the dialog on confirm; only the caller's listener runs.
     */
    public void bind(Red red, UserProfileData profile, View.OnClickListener listener){
        binding.confirmView.setOnClickListener(listener);
        binding.setRedPacket(red);
        binding.setUserProfile(profile);

    }
}
