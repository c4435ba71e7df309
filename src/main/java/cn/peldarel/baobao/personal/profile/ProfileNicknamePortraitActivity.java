/*
 * Edits the user's nickname and portrait on a two-page tab host: page 0 holds the nickname and
 * page 1 the portrait. On page 0 the title bar's right button sends request 1003013. Its listener
 * then either finishes with the updated profile or moves on to page 1. On page 1, submit either
 * resends the stored nickname and portrait URL or uploads the bitmap as 1007004. That upload's
 * listener passes the returned key to a user update. The mode field, read from the "data" extra,
 * sets the start page, the button labels and what back does.
 */
package cn.peldarel.baobao.personal.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdBitmapHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.message.UploadPicResMessage;
import cn.peldarel.baobao.personal.message.UpdateUserResMessage;
import cn.peldarel.baobao.personal.message.UserUpdateRequestMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.callback.BBResult;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/profile/nicknameportrait")
public class ProfileNicknamePortraitActivity extends BaseActivity {
    TitleBar titleBar;
    FragmentTabHost tabHost;
    ProfileNicknameFragment nicknameFragment;
    int mode = 0; // 0, modify, saved at last; 1, only portrait , done at last; 2, both nickname and portrait, next at last

    UserProfileData userProfile = null;
    private ProfilePortraitFragment portraitFragment;

    private boolean isUgc; // finish when a started activity returns RESULT_OK

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer mTmp = (Integer) getIntent().getSerializableExtra("data");
        isUgc = getIntent().getBooleanExtra("isUgc",false);
        // A missing "data" extra gives mode 2, which walks the user through both pages in turn.
        // Any other value is used unchanged.
        if(mTmp == null) {
            mode = 2; // both nickname and portrait, next at last
        }else{
            mode = mTmp;
        }
        setContentView(R.layout.profile_set_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        // Responses to the requests sent below arrive only through these two listeners, so both
        // are registered before the title bar can trigger a request.
        registerListener(nicknameListener);
        registerListener(portraitListener);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible page picks the action: page 0 saves the nickname and any other page
                // submits the portrait. Analytics events are logged only in mode 2.
                if(tabHost.getCurrentTabIndex()==0){
                    if(mode == 2) {
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "profile_guide_nickname_next_click");
                    }
                    saveNickname(nicknameFragment.getNickName());
                }else{
                    if(mode == 2){
                        MobclickAgent.onEvent(TbadkApplication.getInstance(),"profile_guide_portrait_next_click");
                    }
                    submit();
                }
            }
        });
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // In mode 2, back on the portrait page returns to the nickname page and reopens the
              // keyboard on its field. In every other case back finishes the activity.
              if(tabHost.getCurrentTabIndex() == 1 && mode == 2) {
                  BdUtilHelper.showSoftKeyPad(ProfileNicknamePortraitActivity.this, nicknameFragment.getNickNameView());
                  tabHost.setCurrentIndex(0);
              }
                else finish();
            }
        });
        setupTabs();
    }

    /**
     * Index 0 holds the nickname fragment and index 1 the portrait fragment. These indexes match
     * the getCurrentTabIndex checks used throughout this class.
     */
    private void setupTabs(){
        tabHost.setup(this, getSupportFragmentManager());
        FragmentTabSpec nicknameSpec = new FragmentTabSpec();
        nicknameFragment= new ProfileNicknameFragment();
        nicknameSpec.fragment = nicknameFragment;
        nicknameSpec.index = 0;
        tabHost.addTab(nicknameSpec);
        FragmentTabSpec portraitSpec = new FragmentTabSpec();
        portraitFragment = new ProfilePortraitFragment();
        portraitSpec.fragment = portraitFragment;
        portraitSpec.index = 1;
        tabHost.addTab(portraitSpec);
        tabHost.initViewPager();
        tabHost.setOnScrollChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows Save in mode 0 and Next in other modes. Page 1 always shows Done.
                if(position == 0) {
                    if(mode == 0) {
                        titleBar.setRightText(R.string.save);
                    }else{
                        titleBar.setRightText(R.string.submit_next);
                    }
                    titleBar.setText(R.string.profile_edit_nickname);
                }
                else {
                    titleBar.setRightText(R.string.submit_done);
                    titleBar.setText(R.string.profile_portrait_upload);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Mode 1 opens straight on the portrait page with the button enabled. Every other mode
        // opens on the nickname page.
        if(mode == 1){
            tabHost.setCurrentIndex(1);
            titleBar.setRightTextEnable(true);
        }else {
            // The keyboard call is posted with a 300 ms delay, so it runs after onCreate has
            // returned and page 0 has been selected.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BdUtilHelper.showSoftKeyPad(ProfileNicknamePortraitActivity.this, nicknameFragment.getNickNameView());
                }
            }, 300);
            tabHost.setCurrentIndex(0);

            // The right button starts disabled while UserHelper reports that the profile still
            // needs completion.
            if (UserHelper.INSTANCE.getNeedsProfileCompletion()) {
                titleBar.setRightTextEnable(false);
            } else {
                titleBar.setRightTextEnable(true);
            }
            if (mode == 0) {
                titleBar.setRightText(R.string.save);
            } else {
                titleBar.setRightText(R.string.submit_next);
            }
        }
    }

    /**
     * Sends the nickname as request 1003013 and shows loading. nicknameListener hides the progress
     * when the response arrives.
     */
    private void saveNickname(String nickName){
        BBBaseHttpMessage reqMsg = new BBBaseHttpMessage(1003013);
        reqMsg.addParam("nickName", nickName);
        sendMessage(reqMsg);
        showLoading();
    }


    private HttpMessageListener nicknameListener = new HttpMessageListener(1003013) {
        @Override
        public void onMessage(ResponsedMessage<?> message) {
            handleNicknameResponse((HttpResponsedMessage) message);
        }

        public void handleNicknameResponse(HttpResponsedMessage message) {
            hideProgress();
            // Skips responses whose original request carries a different tag from this activity's
            // id. A response with no original message is still handled.
            if (message.getOrginalMessage() != null && message.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            // On error, shows the message and resets the field to the nickname stored on the
            // account, when an account profile with user data exists.
            if (message.hasError()) {
                BdUtilHelper.showToast(ProfileNicknamePortraitActivity.this, message.getErrorString());
                UserProfileData accountProfile = BBAccountMananger.getInstance().getUserProfile();
                if (accountProfile != null && accountProfile.userBase != null) {
                    nicknameFragment.setNickName(accountProfile.userBase.nickName);
                }
            }else {
                UpdateUserResMessage resMessage = (UpdateUserResMessage) message;
                userProfile = resMessage.getData();
                // On success on page 0, mode 0 finishes with RESULT_OK and the returned profile.
                // Other modes hide the keyboard and move to the portrait page. A success arriving
                // while page 1 is shown finishes with the profile.
                if (tabHost.getCurrentTabIndex() == 0) {
                    if (mode == 0) {
                        finishWithResult(new BBResult(Activity.RESULT_OK, userProfile));
                    } else {
                        BdUtilHelper.hideSoftKeyPad(ProfileNicknamePortraitActivity.this, nicknameFragment.getNickNameView());
                        tabHost.setCurrentIndex(1);
                    }
                } else {
                    finishWithResult(new BBResult(Activity.RESULT_OK, userProfile));
                }
            }
        }
    };

    final void submit(){
        // An unchanged portrait outside mode 2 closes the screen without a request. In mode 2 a
        // request is always sent.
        if(!portraitFragment.isPortraitChanged()&&mode != 2){
            finish();
            return;
        }
        titleBar.setRightTextEnable(true);
        Bitmap bmp = portraitFragment.getPortraitBitmap();
        // With no bitmap, sends a user update that repeats the account's stored nickname and
        // portrait URL.
        if(bmp==null){
            UserUpdateRequestMessage reqMsg = new UserUpdateRequestMessage();
            reqMsg.addParam("nickName", BBAccountMananger.getInstance().getUserProfile().userBase.nickName);
            reqMsg.addParam("portraitUrl", BBAccountMananger.getInstance().getUserProfile().userBase.portraitUrl);
            sendMessage(reqMsg);
            showLoading();
        }else {
            BBBaseHttpMessage message = new BBBaseHttpMessage<>(1007004);
            // Compresses the bitmap at quality 85 and uploads it with type 3. The tag set below
            // lets portraitListener accept only this activity's upload.
            message.addParam("picFile", BdBitmapHelper.bitmapToBytes(bmp, 85));
            message.addParam("type", 3);
            message.setTag(getUniqueId());
            MessageManager.getInstance().sendMessage(message);
            showLoading();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In UGC mode, a RESULT_OK from any started activity closes this screen. The request code
        // is not checked.
        if(resultCode == RESULT_OK && isUgc){
            finish();
        }
    }

    private HttpMessageListener portraitListener = new HttpMessageListener(1007004) {
        @Override
        public void onMessage(ResponsedMessage<?> message) {
            handlePortraitResponse((HttpResponsedMessage) message);
        }

        public void handlePortraitResponse(HttpResponsedMessage message){
            // Errors are reported with a toast before any tag check is made.
            if (message.hasError()) {
                hideProgress();
                BdUtilHelper.showToast(ProfileNicknamePortraitActivity.this, message.getErrorString());
            } else {
                if (message.getOrginalMessage().getTag() != getUniqueId()) {
                    return;
                }
                UploadPicResMessage resMessage = (UploadPicResMessage) message;
                if (resMessage.getOrginalMessage().getTag() != getUniqueId()) {
                    return;
                }
                // The upload response's data becomes the portrait key for the follow-up user
                // update.
                savePortrait(resMessage.getData());
            }
        }
    };

    /**
     * Sends only portraitKey in a user update and shows loading again for that second request.
     */
    private void savePortrait(String portraitKey){
        UserUpdateRequestMessage reqMessage = new UserUpdateRequestMessage();
        reqMessage.addParam("portraitKey", portraitKey);
        sendMessage(reqMessage);
        showLoading();
    }
}
