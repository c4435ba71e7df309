/*
 * Shows a dialog whose known and playGame buttons both just dismiss it, while its close button
 * runs whatever listener the caller passes to setCloseListener. binding stays null until
 * inflateContent has run, so setCloseListener must be called after it.
 */
package cn.peldarel.redpacket.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cn.peldarel.redpacket.R;
import cn.peldarel.redpacket.databinding.DialogNoHpBinding;

public class NoHPDialog extends RedPacketDialog {
    public DialogNoHpBinding binding;
    public NoHPDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void inflateContent() {
        // Inflated without a parent, so the root can be handed to the window as its whole content.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_no_hp, null, false);
        getWindow().setContentView(binding.getRoot());
        binding.known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        binding.playGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The dialog does not dismiss itself on close; the given listener decides what happens.
     */
    public void setCloseListener(View.OnClickListener listener){
        binding.close.setOnClickListener(listener);
    }
}
