package cn.peldarel.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;

import cn.peldarel.redpacket.R;

/**
 * Base of the red-packet dialogs: a centred, frameless window with the red-packet enter/exit
 * animation. The content is inflated by the subclass in the constructor, so its binding is ready
 * for bind(...) before the dialog is shown.
 */
public abstract class RedPacketDialog extends Dialog {
    protected final Context context;

    public RedPacketDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.red_dialog_center_style);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        inflateContent();
    }

    /** Inflates the dialog's content and sets it as the window's content view. */
    public abstract void inflateContent();
}
