/*
 * Shows the final step of group creation, offering to share the new group to five targets, plus a
 * back button that closes the hosting activity. Each share button picks its matching ShareItem
 * from shareData at click time and passes it, with a fixed type number, to RxShare through
 * shareTo. When the step is selected, the next button is relabelled with the submit-done text.
 */
package cn.peldarel.baobao.group.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.data.ShareData;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.adk.sharelogin.RxShare;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.callback.BBResult;

import io.reactivex.functions.Consumer;

public class GroupCreateThirdFragment extends GroupCreateBaseFragment {
    private View backButton;
    private View qqButton;
    private View qzoneButton;
    private View momentsButton;
    private View weiboButton;
    private View weixinButton;

    /**
     * Must be set through setShareData before any share button is tapped, since every share
     * listener dereferences it when clicked.
     */
    ShareData shareData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_create_third, null);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        qqButton = view.findViewById(R.id.qq);
        qzoneButton = view.findViewById(R.id.qzone);
        momentsButton = view.findViewById(R.id.moments);
        weixinButton = view.findViewById(R.id.weixin);
        weiboButton = view.findViewById(R.id.weibo);

        // Type numbers used here: 1 for qq, 2 for qzone, 3 for weixin, 4 for moments and 5 for
        // weibo; each is passed unchanged to RxShare.
        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTo(shareData.getQq(), 1);
            }
        });
        qzoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTo(shareData.getQzone(), 2);
            }
        });
        momentsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTo(shareData.getMoments(), 4);
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTo(shareData.getWeixin(), 3);
            }
        });
        weiboButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTo(shareData.getWeibo(), 5);
            }
        });
        return view;
    }

    private void shareTo(ShareItem shareItem, int type) {
        RxShare.INSTANCE.share(getContext(), shareItem, type).subscribe(new Consumer<BBResult<Object>>() {
            @Override
            public void accept(BBResult<Object> result) throws Exception {
                if (result.getCode() != 0) {
                    result.getCode();
                }
            }
        });
    }

    @Override
    public void onSelected(boolean first) {
        ((TextView) nextButton).setText(R.string.submit_done);
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }
}
