/*
 * Shows a centered share dialog with one button per share platform plus copy and close. The
 * constructor inflates the content once, takes default share data from SyncInitManager and routes
 * every button to onClick. show lazily builds a single AlertDialog and reuses it on later calls.
 * onClick always dismisses first, then either starts RxShare with that platform's ShareItem and
 * code or copies copyText to the clipboard. share maps the asynchronous result code to a toast.
 * setShareData may replace the content at any time before a click.
 */
package cn.peldarel.baobao.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.ShareData;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.adk.sharelogin.RxShare;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.devlib.callback.BBResult;

import io.reactivex.functions.Consumer;

public class ShareDialog implements
        View.OnClickListener {

    /**
     * Used to inflate views, build the dialog and show toasts, including from the share result
     * callback.
     */
    final Context context;
    private final LayoutInflater inflater;

    private AlertDialog dialog;
    private final View contentView;
    private final View closeButton;
    private final TextView weixinFriendView, weixinView, weiboView, qqFriendView, qzoneView;
    private TextView copyView;

    private ShareData shareData;
    private String copyText = null;

    public ShareDialog(Context context) {
        this.context = context;
        // This default is kept unless setShareData supplies other data.
        shareData = SyncInitManager.INSTANCE.getShareData();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent, so it is reused across show calls. Its size comes from the
        // window settings made in show.
        contentView = inflater.inflate(
                R.layout.share_dialog_content, null);

        closeButton = contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        weixinFriendView = (TextView) contentView.findViewById(R.id.share_weixin_friend_view);
        weixinFriendView.setOnClickListener(this);
        weixinView = (TextView) contentView.findViewById(R.id.share_weixin_view);
        weixinView.setOnClickListener(this);
        weiboView = (TextView) contentView.findViewById(R.id.share_weibo_view);
        weiboView.setOnClickListener(this);
        qqFriendView = (TextView) contentView.findViewById(R.id.share_qq_friend_view);
        qqFriendView.setOnClickListener(this);
        qzoneView = (TextView) contentView.findViewById(R.id.share_qzone_view);
        qzoneView.setOnClickListener(this);
        copyView = (TextView) contentView.findViewById(R.id.share_copy_view);
        copyView.setOnClickListener(this);
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public Dialog show() {
        // Later calls reuse the same dialog, so canceled-on-outside-touch is set only once.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(true);
        }
        Window window = dialog.getWindow();
        // Without a window nothing can be laid out. Clearing dialog makes the next call build a
        // fresh one.
        if (window == null) {
            dialog = null;
            return null;
        }
        // The dialog is shown before the window is configured, and the content is set afterwards.
        // This lets it replace the content that AlertDialog installs when first shown.
        dialog.show();
        window.setWindowAnimations(R.style.share_dialog_center_style);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Overrides the MATCH_PARENT width set just above, for example 1080 px becomes 972.
        lp.width = (int) (BdUtilHelper.getScreenWidth(context) * 0.9);
        window.setAttributes(lp);

        window.setContentView(contentView);

        return dialog;
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog whichever button was pressed. The close button matches none of the
        // branches below, so it only dismisses.
        dismiss();
        // Any exception thrown while choosing or starting a share, such as from null share data,
        // is printed rather than propagated.
        try {
            // Platform codes are: weixinView 3 with getWeixin, weixinFriendView 4 with getMoments,
            // weibo 5, QQ friend 1 and Qzone 2.
            if (v == weixinView) {
                share(shareData.getWeixin(), 3);
            } else if (v == weixinFriendView) {
                share(shareData.getMoments(), 4);
            } else if (v == weiboView) {
                share(shareData.getWeibo(), 5);
            } else if (v == qqFriendView) {
                share(shareData.getQq(), 1);
            } else if (v == qzoneView) {
                share(shareData.getQzone(), 2);
            }else if (v == copyView){
                BdUtilHelper.copyToClipboard(copyText, context);
                BdUtilHelper.showToast(TbadkApplication.getInstance(),"已复制到剪贴板");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes with only a success consumer, so the toast appears when RxShare emits a result.
     */
    private void share(ShareItem shareItem, int platform) {
        RxShare.INSTANCE.share(context, shareItem, platform).subscribe(new Consumer<BBResult<Object>>() {
            @Override
            public void accept(BBResult<Object> result) throws Exception {
                // Code -1 means success, 0 means cancelled and 1 means failed. Any other code
                // shows no toast.
                if (result.getCode() == -1) {
                    BdUtilHelper.showToast(context,context.getString(R.string.share_success));
                } else if (result.getCode() == 0) {
                    BdUtilHelper.showToast(context,context.getString(R.string.share_cancel));
                } else if (result.getCode() == 1) {
                    BdUtilHelper.showToast(context,context.getString(R.string.share_fail));
                }
            }
        });
    }


}
