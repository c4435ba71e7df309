/*
 * Last page of family creation, which shows the created family and offers sharing. bindChatData
 * fills in the portrait and name and keeps the family for the complete button, which opens the
 * family's chat screen and finishes the creation activity. Each of the four share buttons passes
 * its own ShareItem from shareData and its own share type to RxShare. Both bindChatData and
 * setShareData supply state that the click handlers read later, so both must run before the user
 * taps.
 */
package cn.peldarel.baobao.family.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.ShareData;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.adk.sharelogin.RxShare;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.family.chat.FamilyMessageActivity;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import io.reactivex.functions.Consumer;

public class FamilyCreateThirdFragment extends FamilyCreateBaseFragment {

    private BBImageView portraitView = null;
    private TextView nameView = null;
    private View completeButton;
    FamilyChatData chatData;
    private View weixinButton;// 微信朋友
    private View momentsButton;// 微信朋友圈
    private View qqButton;// QQ
    private View qzoneButton;// QQ空间
    ShareData shareData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.family_create_third, null);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        nameView = (TextView) view.findViewById(R.id.name);
        // It is cast to TextView but stored as a View, and only its click listener is used.
        completeButton = (TextView) view.findViewById(R.id.complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without bound chat data the tap does nothing and the activity stays open.
                if(chatData != null) {
                    FamilyMessageActivity.launch(getContext(), chatData);
                    getActivity().finish();
                }
            }
        });
        // 第三方分享
        qqButton = view.findViewById(R.id.qq);
        qzoneButton = view.findViewById(R.id.qzone);
        momentsButton = view.findViewById(R.id.moments);
        weixinButton = view.findViewById(R.id.weixin);
        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // shareData is read at click time, so if setShareData has not supplied a non-null
                // value first, this throws NullPointerException. Each button sends its own type: 1
                // here, then 2, 4 and 3 below.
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

        return view;
    }

    private void shareTo(final ShareItem item, int shareType) {
        // Each emitted item is cast to BBResult before it is handled, so an item of any other type
        // throws ClassCastException inside the consumer.
        RxShare.INSTANCE.share(getContext(), item, shareType).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((BBResult<Object>) o);
            }

            public void handleResult(BBResult<Object> result) throws Exception {
                if (result.getCode() != 0) {
                    result.getCode();
                }
            }
        });
    }

    @Override
    public void onPageSelected(boolean isSelect) {
        // Each selection relabels the shared next button with the done text, which requires
        // nextButton to be a TextView.
        TextView button = (TextView) nextButton;
        button.setText(R.string.submit_done);
    }
    
    public void setShareData(ShareData data) {
        shareData = data;
    }

    public void bindChatData(FamilyChatData chatData) {
        // This must run after onCreateView because it writes into the views, and a null chatData
        // throws when its fields are read.
        this.chatData = chatData;
        BBImageLoader.displayImage(portraitView, chatData.picUrl);
        nameView.setText(chatData.fName);
    }
}
