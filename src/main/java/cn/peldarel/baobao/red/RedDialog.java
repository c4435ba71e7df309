/*
 * Shows a red packet's sender and state in a centered dialog and forwards the user's open or
 * see-luck tap, with the packet, to an IRedListener. onCreate inflates the layout and wires the
 * buttons, and setRedData shows the dialog before filling it, so the views exist by the time they
 * are set.
 */
package cn.peldarel.baobao.red;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.data.RedData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class RedDialog extends AlertDialog {

    /**
     * Packet last passed to setRedData; both listener callbacks hand over this one.
     */
    RedData red;
    private Context context;
    private View closeButton;
    private View openButton;
    private TextView nickNameView;
    private TextView contentView;
    private BBImageView portraitView;
    private TextView seeLuckView;

    IRedListener listener;

    public RedDialog(Context context, IRedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_dialog_layout);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.red_dialog_center_style);

        closeButton = this.findViewById(R.id.close);
        openButton = this.findViewById(R.id.open_btn);
        nickNameView = (TextView) findViewById(R.id.nickName);
        contentView = (TextView) findViewById(R.id.content);
        portraitView = (BBImageView) findViewById(R.id.portrait);
        seeLuckView = (TextView) findViewById(R.id.see_luck);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; the listener is not told.
                dismiss();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenRed(red);
            }
        });
        seeLuckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeeLuck(red);
            }
        });
    }


    /**
     * Ignores null, so no dialog appears for a missing packet. Calling show first runs onCreate on
     * first use, which finds the views this method writes to.
     */
    public void setRedData(RedData data) {
        if (data == null) {
            return;
        }
        this.show();
        this.red = data;
        BBImageLoader.displayImage(portraitView, red.getUser().userBase.portraitUrl);

        nickNameView.setText(red.getUser().userBase.nickName);
        // Status 2 and 3 replace the message with a fixed string and swap the open button for the
        // see-luck link; status 1 and any other value show the packet's own text with the open
        // button.
        switch (red.getStatus()) {
            case 2:
                contentView.setText(context.getResources().getString(R.string.red_multi_grab));
                openButton.setVisibility(View.GONE);
                seeLuckView.setVisibility(View.VISIBLE);
                break;
            case 3:
                contentView.setText(context.getResources().getString(R.string.red_over));
                openButton.setVisibility(View.GONE);
                seeLuckView.setVisibility(View.VISIBLE);
                break;
            case 1:
            default:
                contentView.setText(red.getContent());
                openButton.setVisibility(View.VISIBLE);
                seeLuckView.setVisibility(View.GONE);
                break;
        }
    }
}
