/*
 * Builds and shows app-styled dialogs. Most public methods inflate a layout and hand it to
 * showViewDialogAt, which creates and shows a centered AlertDialog and swaps in that view. They
 * then fill in text, hide empty parts, and wire buttons whose listeners run the caller's Runnable
 * and then dismiss. A null return means no dialog was shown, because the activity was finishing or
 * destroyed or the dialog had no window, so callers must check it. The short overloads only supply
 * fixed arguments before delegating.
 */
package cn.peldarel.baobao.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class DialogHelper {

    /**
     * Passes no cancel callback, so the cancel button only dismisses.
     */
    public static Dialog showDialog(Context context, String title, String content, final Runnable action) {
        return showDialogWithCancel(context, title, content, action, null);
    }

    public static Dialog showDialogWithCancel(Context context, String title, String content, final Runnable action, final Runnable cancelAction) {
        // Supplies the fixed labels 确定 (OK) and 取消 (Cancel).
        return showDialogWithButtons(context, title, content, action, cancelAction, "确定", "取消");
    }

    /**
     * Delegates with style false; okStr and cancelStr replace the layout's button texts only when
     * non-empty.
     */
    public static Dialog showDialogWithButtons(Context context, String title, String content, final Runnable action, final Runnable cancelAction, String okStr, String cancelStr) {
        return showTwoButtonDialog(context, false, title, content, action, cancelAction, okStr, cancelStr);
    }

    /**
     * 仅有一个确定按钮
     */
    public static Dialog showOkDialog(Context context, String title, String content, final Runnable action) {
        return showDialogWithOkText(context, true, title, content, action, "确定");
    }

    /**
     * 仅有一个确定按钮，isPrimary 为 false 时确定按钮使用灰色样式
     */
    public static Dialog showDialogWithTitle(Context context, boolean isPrimary, String title, String content, final Runnable action) {
        return showDialogWithOkText(context, isPrimary, title, content, action, "确定");
    }

    /**
     * Uses the platform list dialog instead of the shared layout; the listener receives the tapped
     * item's index, and a touch outside cancels.
     */
    public static AlertDialog showListDialog(Context context, String title,CharSequence[] charSequence,DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(charSequence, listener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Single-button variant of the shared layout: the cancel view is hidden, so OK is the only
     * button, while back or an outside touch still closes the dialog without running action.
     */
    public static Dialog showDialogWithOkText(Context context, boolean style, String title, String content, final Runnable action, String btnText) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout,null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        TextView contentTv= (TextView) contentView.findViewById(R.id.content);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);



        // The dialog is already on screen before its views are filled; if the activity is gone
        // this returns null and the inflated view is dropped.
        final Dialog dialog = showViewDialog(context,contentView);
        if(dialog ==null){
            return null;
        }
        // An empty title or content hides its view entirely instead of leaving a blank line.
        if(!StringHelper.isNotEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        }else{
            titleTv.setText(title);
        }
        if(!StringHelper.isNotEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setText(content);
        }
        // An empty btnText keeps whatever text the layout gives the OK button.
        if(StringHelper.isNotEmpty(btnText)) {
            ok.setText(btnText);
        }
        // style false gives OK the gray negative background and gray text; true leaves the
        // layout's styling.
        if(!style) {
            ok.setBackgroundResource(R.drawable.btn_negative_62);
            ok.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
        }

        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if it throws, the dialog stays open.
                if(action!=null) {
                    action.run();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }


    public static Dialog showViewDialog(Context context, View content) {
        return showViewDialogAt(context, content, Gravity.CENTER);
    }

    /**
     * at is a Gravity value that places the window, for example Gravity.CENTER. Returns null
     * without creating anything when context is a BaseActivity that is finishing or destroyed,
     * since showing a dialog on such an activity can fail with a window error.
     */
    public static Dialog showViewDialogAt(Context context, View content, int at) {
        if(context instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.isFinishing()||baseActivity.isDestroyed()) {
                return null;
            }
        }

        if(context instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.isFinishing()||baseActivity.isDestroyed()) {
                return null;
            }
        }

        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);

        // getWindow can be null; returning null here also means nothing was shown.
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        // show() comes before the window is styled because AlertDialog installs its own content
        // when first shown; setting the content view afterwards replaces it with the caller's
        // view.
        dialog.show();

        // 设置样式
        window.setWindowAnimations(R.style.share_dialog_center_style);
        window.setGravity(at);
        // The window is as wide as its parent, and its height fits the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAttributes(window.getAttributes());
        window.setContentView(content);

        return dialog;
    }

    /**
     * Follows the same create, show, then replace-content order as showViewDialogAt, but sets the
     * window width to the screen width in pixels from BdUtilHelper, so the content spans the
     * display.
     */
    public static Dialog showFullWidthViewDialog(Context context, View content) {
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        dialog.show();

        // 设置样式
        window.setWindowAnimations(R.style.share_dialog_center_style);
        // Clears the default dialog background so only the content view's own drawing shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = BdUtilHelper.getScreenWidth(context);
        window.setAttributes(lp);

        window.setContentView(content);

        return dialog;
    }


    /**
     * Delegates to showTwoButtonDialog with null cancel callback and null texts, so both buttons
     * show with the layout's labels and cancel only dismisses.
     */
    public static Dialog showOkDialogWithTitle(Context context, boolean style, String title, String content, final Runnable action) {
        return showTwoButtonDialog(context, style, title, content, action, null, null, null);
    }

    /**
     * Both buttons stay visible, and each runs its own optional Runnable and then dismisses. A
     * null or empty okStr or cancelStr keeps the layout's label.
     */
    public static Dialog showTwoButtonDialog(Context context, boolean style, String title, String content, final Runnable action, final Runnable cancelAction, String okStr, String cancelStr) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout,null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        TextView contentTv= (TextView) contentView.findViewById(R.id.content);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);



        final Dialog dialog = showViewDialog(context,contentView);
        if(dialog ==null){
            return null;
        }
        if(!StringHelper.isNotEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        }else{
            titleTv.setText(title);
        }
        if(!StringHelper.isNotEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setText(content);
        }
        if(StringHelper.isNotEmpty(okStr)) {
            ok.setText(okStr);
        }
        if(StringHelper.isNotEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action!=null) {
                    action.run();
                }
                dialog.dismiss();
            }
        });
        // cancelAction runs only from this button; closing with back or an outside touch skips
        // both callbacks.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelAction!=null) {
                    cancelAction.run();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Follows the same flow as showTwoButtonDialog without a style argument. It fills the title
     * and content, relabels the buttons when their texts are non-empty, and wires each button to
     * run its callback and then dismiss.
     */
    public static Dialog showTwoButtonDialogNoFlag(Context context, String title, String content, final Runnable action, final Runnable cancelAction, String okStr, String cancelStr) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout,null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        TextView contentTv= (TextView) contentView.findViewById(R.id.content);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);



        final Dialog dialog = showViewDialog(context,contentView);
        if(dialog ==null){
            return null;
        }
        if(!StringHelper.isNotEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        }else{
            titleTv.setText(title);
        }
        if(!StringHelper.isNotEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setText(content);
        }
        if(StringHelper.isNotEmpty(okStr)) {
            ok.setText(okStr);
        }
        if(StringHelper.isNotEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action!=null) {
                    action.run();
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelAction!=null) {
                    cancelAction.run();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Uses the icon layout, which has no title view. When iconUrl is empty, the icon falls back to
     * the picture URL in StategyManager's synced config, which is read only after the dialog is
     * shown.
     */
    public static Dialog showIconDialog(Context context,String iconUrl, String content, final Runnable action, final Runnable cancelAction, String okStr, String cancelStr) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_with_icon_layout,null);

        BBImageView icon = (BBImageView) contentView.findViewById(R.id.icon);
        TextView contentTv= (TextView) contentView.findViewById(R.id.content);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

        final Dialog dialog = showViewDialog(context,contentView);
        if(dialog ==null){
            return null;
        }
        BBImageLoader.displayImage(icon,StringHelper.isNotEmpty(iconUrl)? iconUrl: StategyManager.getInstance().getSyncData().conf.bbChatPicUrl);

        if(!StringHelper.isNotEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setText(content);
        }
        if(StringHelper.isNotEmpty(okStr)) {
            ok.setText(okStr);
        }
        if(StringHelper.isNotEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action!=null) {
                    action.run();
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelAction!=null) {
                    cancelAction.run();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }



    /**
     * Passes an empty icon URL so showIconDialog's fallback to the configured picture applies.
     */
    public static Dialog showIconDialogDefaultTitle(Context context, String content, final Runnable action, final Runnable cancelAction, String okStr, String cancelStr) {
        return showIconDialog(context,"",content,action,cancelAction,okStr, cancelStr);
    }

    /**
     * Single-button payment prompt whose icon always comes from the synced config URL; the button
     * runs action and then dismisses.
     */
    public static Dialog showPayDialog(Context context,String content, final Runnable action, String buttonStr ) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_of_pay,null);

        BBImageView icon = (BBImageView) contentView.findViewById(R.id.icon);
        TextView contentTv= (TextView) contentView.findViewById(R.id.content);
        Button btn = (Button) contentView.findViewById(R.id.btn);


        final Dialog dialog = showViewDialog(context,contentView);
        if(dialog ==null){
            return null;
        }
        BBImageLoader.displayImage(icon, StategyManager.getInstance().getSyncData().conf.bbChatPicUrl);

        if(!StringHelper.isNotEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setText(content);
        }
        if(StringHelper.isNotEmpty(buttonStr)) {
            btn.setText(buttonStr);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(action!=null){
                   action.run();
               }
                dialog.dismiss();

            }
        });

        return dialog;
    }

    public static Dialog showForceUpdateDialog(Context context,String content, final Runnable action ) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.force_update_layout,null);

        // The content text goes into the view with id title, and an empty content keeps that
        // view's layout text.
        TextView contentTv= (TextView) contentView.findViewById(R.id.title);
        Button btn = (Button) contentView.findViewById(R.id.download);


        final Dialog dialog = showViewDialog(context,contentView);
        if(dialog ==null){
            return null;
        }
        if(StringHelper.isNotEmpty(content)) {
            contentTv.setText(content);
        }

        // Back and outside touches cannot cancel, so the download button is the only way to close
        // the dialog; it runs action first and then dismisses.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action!=null){
                    action.run();
                }
                dialog.dismiss();

            }
        });

        return dialog;
    }
}
