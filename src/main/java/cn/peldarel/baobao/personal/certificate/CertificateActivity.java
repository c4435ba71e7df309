/*
 * Runs a paged real-name certification flow. It registers three response listeners, asks the
 * server for certification data (command 1003003), and when that arrives fills a ViewPager. The
 * first page is a guide or a status summary, followed by Alipay, identity and phone pages for each
 * channel still needing work. Touch swiping is blocked, so pages change only from code: button
 * clicks, the title bar's back button and server replies. Alipay authorization runs in a
 * background task and sends its auth code as command 1003022, and picked images are loaded into
 * the identity page, whose upload replies (1007004) supply photo URLs.
 */
package cn.peldarel.baobao.personal.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.CertData;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.callback.BBResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import android.view.MotionEvent;
import android.os.Message;
import android.text.TextUtils;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.pay.alipay.AuthResult;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import com.alipay.sdk.app.AuthTask;
import java.util.Map;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.chat.message.UploadPicResMessage;
import cn.peldarel.baobao.sync.message.UCertInfoResponseMessage;

public class CertificateActivity extends BaseActivity implements View.OnClickListener {
    private CertificatePageAdapter pageAdapter;
    /**
     * Ordered pages shown by the pager; the adapter reads this list directly, so an index here is
     * the pager position and also selects the title bar text.
     */
    List<ViewItem> pageItems = new ArrayList<>();
    TitleBar titleBar;
    CertData certData;
    ViewPager viewPager;
    private ViewItem guideItem;
    private ViewItem aliItem;
    private ViewItem phoneItem;
    CertificateIdentityView identityView;
    ViewItem identityItem;

    private ViewItem statusItem;
    /**
     * Stays true unless buildPages adds an identity or phone page; when it stays true and an
     * Alipay page exists, that page is refreshed right after being built.
     */
    private boolean aliOnly = true;
    private final int initialPage = 1;
    /**
     * Summary set by computeCertState: 3 if any channel status is 2, 2 if all are 0 or 1 with at
     * least one 0, 1 if all are 1, otherwise 0.
     */
    private int certState;
    /**
     * Taken from the "from" intent extra, -1 when absent, and passed on to the Alipay page.
     */
    private int fromSource = -1;
    private CertficateAliView aliView;
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * Each listener is bound to one command number and does its own filtering of responses; all
     * three are registered in onCreate.
     */
    private HttpMessageListener uploadListener = new UploadListener(this, 1007004);
    private HttpMessageListener certInfoListener = new CertInfoListener(this, 1003003);
    private HttpMessageListener aliBindListener = new AliBindListener(this, 1003022);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragments_layout);
        // Listeners are registered before the request is sent so the 1003003 reply is not missed,
        // and views are set up first because buildPages, run from that reply, needs the adapter.
        registerListeners();
        initViews();
        readIntentAndLoad();
    }

    private void registerListeners() {
        registerListener(aliBindListener);
        registerListener(certInfoListener);
        registerListener(uploadListener);
    }


    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        pageAdapter = new CertificatePageAdapter();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnTouchListener(new SwipeBlocker(this));
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        titleBar.setBackClickListener(new BackClickListener(this));

    }

    private void readIntentAndLoad() {
        fromSource = getIntent().getIntExtra("from", -1);
        requestCertInfo();
    }

    /**
     * Example: Alipay 1, phone 0, identity 1 gives state 2; Alipay 100 with the others 1 fails the
     * 0-to-1 range test and is not all 1, so it falls through to 0. Does nothing while certData is
     * null.
     */
    private void computeCertState() {
        if (certData == null) {
            return;
        }
        if (certData.certInfoTel.certStatus == 2 || certData.certInfoAli.certStatus == 2
                || certData.certInfoBaobao.certStatus == 2) {
            certState = 3;
        } else if (certData.certInfoAli.certStatus >= 0 && certData.certInfoAli.certStatus <= 1
                && certData.certInfoTel.certStatus >= 0
                && certData.certInfoTel.certStatus <= 1
                && certData.certInfoBaobao.certStatus >= 0
                && certData.certInfoBaobao.certStatus <= 1
                && (certData.certInfoAli.certStatus == 0
                || certData.certInfoTel.certStatus == 0
                || certData.certInfoBaobao.certStatus == 0)) {
            certState = 2;
        } else if (certData.certInfoTel.certStatus == 1
                && certData.certInfoAli.certStatus == 1
                && certData.certInfoBaobao.certStatus == 1) {
            certState = 1;
        } else {
            certState = 0;
        }
    }

    /**
     * Appends pages to pageItems from certData; it is run when the certification reply is stored
     * and returns early before that.
     */
    final void buildPages() {
        if (certData == null) {
            return;
        }
        SysextConfigData confData = StategyManager.getInstance().getConf();
        // A channel switched off in the server config (flag 0) has its status forced to 1, so it
        // counts as done in computeCertState and gets no page below.
        if (confData != null) {
            if (confData.bolCertificateAli == 0) {
                certData.certInfoAli.certStatus = 1;
            }
            if (confData.bolCertificateBaobao == 0) {
                certData.certInfoBaobao.certStatus = 1;
            }
            if (confData.bolCertificateTel == 0) {
                certData.certInfoTel.certStatus = 1;
            }
        }
        computeCertState();
        // State 0 shows the guide, whose start button moves to the next page; any other state
        // shows the status page built with that state.
        if (certState == 0) {
            CertificateGuideView guideView = new CertificateGuideView(this);
            guideView.setOnClickListener(this);
            guideItem = new ViewItem(guideView, "实名认证");
            pageItems.add(guideItem);
        } else {
            CertficateStatusView statusView = new CertficateStatusView(this, certState);
            statusView.setOnClickListener(this);
            statusItem = new ViewItem(statusView, "认证信息");
            pageItems.add(statusItem);
        }
        // A channel gets its own page only when its status is 100 or 2. Example: Alipay 2,
        // identity 1, phone 100 yields status, Alipay and phone pages, with aliOnly set false by
        // the phone page.
        if (certData.certInfoAli.certStatus == 100 || certData.certInfoAli.certStatus == 2) {
            aliView = new CertficateAliView(this, fromSource);
            aliView.setOnClickListener(this);
            aliItem = new ViewItem(aliView, "支付宝认证");
            pageItems.add(aliItem);
        }
        if (certData.certInfoBaobao.certStatus == 100 || certData.certInfoBaobao.certStatus == 2) {
            identityView = new CertificateIdentityView(this, getUniqueId());
            identityItem = new ViewItem(identityView, "身份信息");
            pageItems.add(identityItem);
            aliOnly = false;
        }
        if (certData.certInfoTel.certStatus == 100 || certData.certInfoTel.certStatus == 2) {
            phoneItem = new ViewItem(new CertificatePhoneView(this), "手机验证");
            pageItems.add(phoneItem);
            aliOnly = false;
        }
        if (aliOnly && aliView != null) {
            aliView.refresh();
        }

        // Config.CertConfig.pageNum mirrors the page count so goNextPage can tell when it is on
        // the last page.
        pageAdapter.notifyDataSetChanged();
        Config.CertConfig.pageNum = pageAdapter.getCount();
    }

    /**
     * 请求认证信息
     */
    private void requestCertInfo() {
        // CertInfoListener receives the reply and builds the pages from it.
        BBBaseHttpMessage message = new BBBaseHttpMessage(1003003);
        sendMessage(message);
    }


    /**
     * Sends command 1003010 with no parameters; called on destroy and after a successful Alipay
     * bind.
     */
    final void sendCertReset() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1003010);
        sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // The guide's start button moves one page on; the status page's re-certify button jumps to
        // position 1, the first page after the status page.
        if (v.getId() == R.id.start_cert_btn) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (v.getId() == R.id.ali_cert) {
            startAliAuth();
        } else if (v.getId() == R.id.reCertBtn) {
            showRecertPage();
        } else if (v.getId() == R.id.click_url) {
            // Example: with three pages and current item 2, 2 + 1 >= 3, so RESULT_OK goes to
            // finishWithResult instead of paging.
            if (viewPager.getCurrentItem() + 1 >= pageAdapter.getCount()) {
                finishWithResult(new BBResult(Activity.RESULT_OK, null));
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }

    }

    private void showRecertPage() {
        viewPager.setCurrentItem(1);
    }

    private void startAliAuth() {
        // Without certData there is no Alipay auth string to pass, so the click is ignored.
        if (certData == null) {
            return;
        }
        AsyncHelper.execute(new AliAuthTask(this));
    }

    /**
     * Adds and removes the stored views themselves, so the object for each position is its view,
     * which isViewFromObject checks by identity.
     */
    public class CertificatePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageItems == null ? 0 : pageItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageItems.get(position).view);
            return pageItems.get(position).view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageItems.get(position).view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so pages
            // appended to pageItems show up.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void goNextPage() {
        int currentIndex = viewPager.getCurrentItem();
        // Compares against pageNum set by buildPages; on the last page the activity is finished.
        if (currentIndex == Config.CertConfig.pageNum - 1) {
            finish();
        }
        viewPager.setCurrentItem(currentIndex + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 with RESULT_OK carries a picked image whose URI is loaded; any other
        // result goes only to the superclass.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 12) {
            loadPickedImage(data.getData().toString());
        }
    }

    private void loadPickedImage(String uri) {
        // Loads the full-size image with memory-only options; IdentityImageListener hands the
        // bitmap to the identity page.
        ImageLoader.getInstance().loadImage(uri, ImageConfig.fullImageSize,
                ImageConfig.memoryOnlyOptions, new IdentityImageListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, after the superclass has run.
        sendCertReset();
    }

    class ViewItem {
        public View view;
        public String title;

        public ViewItem(View view, String title) {
            this.view = view;
            this.title = title;
        }
    }

    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        final CertificateActivity activity;

        PageChangeListener(CertificateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Sets the title from the selected item, then notifies the selected page and clears
            // input focus on all other pages.
            activity.titleBar.setText(activity.pageItems.get(position).title);

            for (int i = 0; i < activity.pageItems.size(); ++i) {
                // Every page view must implement PageSelected, or this cast throws.
                PageSelected view = (PageSelected) activity.pageItems.get(i).view;
                if (i == position) {
                    view.onPageSelected(position);
                } else {
                    view.setInputFocus(false);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    static class SwipeBlocker implements View.OnTouchListener {
        final CertificateActivity activity;

        SwipeBlocker(CertificateActivity activity) {
            this.activity = activity;
        }

        // 拦截触摸，禁止手动滑动翻页
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final CertificateActivity activity;

        BackClickListener(CertificateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Back steps one page left and closes the activity only from the first page.
            int current = activity.viewPager.getCurrentItem();
            if (current > 0) {
                activity.viewPager.setCurrentItem(current - 1);
            } else {
                activity.finish();
            }

        }
    }

    static class AliAuthTask implements AsyncHelper.BDTask {
        final CertificateActivity activity;

        AliAuthTask(CertificateActivity activity) {
            this.activity = activity;
        }

        @Override
        public Object doInBackground() {
            // authV2 blocks until the Alipay flow returns, so it runs here off the main thread;
            // its result map is wrapped in a Message with what set to 1.
            return runAliAuth();
        }

        @Override
        public void onPostExecute(Object result) {
            onAliAuthResult((Message) result);
        }

        public Message runAliAuth() {
            AuthTask authTask = new AuthTask(activity);
            Map result = authTask.authV2(activity.certData.certInfoAli.aliInfoStr, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            BdLog.d("ali cert=" + result);
            return msg;
        }

        public void onAliAuthResult(Message msg) {
            // Only messages with what 1 are handled.
            if (msg == null) {
                return;
            }
            if (msg.what == 1) {
                BdLog.log("ali pay result===" + msg.obj);
                AuthResult authResult = new AuthResult((Map) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                String resultCode = authResult.getResultCode();
                // resultStatus 为“9000”且 result_code 为“200”表示授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    BdUtilHelper.showToast(TbadkApplication.getInstance(), "授权成功");

                    // The auth code goes to the server as "code" with type 1 under command
                    // 1003022; AliBindListener handles the reply.
                    String email = authResult.getAuthCode();
                    BBBaseHttpMessage message = new BBBaseHttpMessage<>(1003022);
                    message.addParam("code", email);
                    message.addParam("type", 1);
                    BBMessageCenterManager.getInstance().sendHttpMessage(message);
                    // RESULT_OK is set now, before the server has answered the bind request.
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    // 其他状态值则为授权失败
                    BdUtilHelper.showToast(TbadkApplication.getInstance(), "未安装支付宝");
                    activity.finish();
                }
            }
        }
    }

    static class IdentityImageListener implements ImageLoadingListener {
        final CertificateActivity activity;

        IdentityImageListener(CertificateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            BdUtilHelper.showToast(activity, "图片载入失败");
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
            // The load completes asynchronously, so a closed activity, or a flow without an
            // identity page, ignores the bitmap.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (activity.identityItem == null) {
                return;
            }

            CertificateIdentityView identityView = (CertificateIdentityView) activity.identityItem.view;
            identityView.setImage(bitmap);
            // Loading is shown once the preview is set; UploadListener calls hideProgress when a
            // 1007004 reply arrives.
            activity.showLoading();
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
        }
    }

    static class UploadListener extends HttpMessageListener {
        final CertificateActivity activity;

        UploadListener(CertificateActivity activity, int cmd) {
            super(cmd);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleUploadResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleUploadResponse(HttpResponsedMessage httpMessage) {
            // Progress is hidden for every reply, including errors and replies meant for other
            // pages.
            activity.hideProgress();
            if (httpMessage.hasError()) {
                BdUtilHelper.showToast(activity, httpMessage.getErrorString());
            } else if (httpMessage.getOrginalMessage().getTag() != activity.getUniqueId()) {
                // 非本页请求的回调，不处理
            } else {
                UploadPicResMessage message = (UploadPicResMessage) httpMessage;
                if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
                    return;
                }
                // The request's extra must be an Integer; it is passed with the returned data to
                // the identity page's putPhotoUrl.
                int extra = (Integer) message.getOrginalMessage().getExtra();
                activity.identityView.putPhotoUrl(extra, message.getData());
            }
        }
    }

    static class CertInfoListener extends HttpMessageListener {
        final CertificateActivity activity;

        CertInfoListener(CertificateActivity activity, int cmd) {
            super(cmd);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleCertInfoResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleCertInfoResponse(HttpResponsedMessage httpMessage) {
            // Replies tagged for other pages are ignored, and only a UCertInfoResponseMessage is
            // handled.
            if (httpMessage.getOrginalMessage().getTag() != activity.getUniqueId()) {
                // 非本页请求的回调，不处理
            } else if (httpMessage instanceof UCertInfoResponseMessage) {
                if (httpMessage.hasError()) {
                    BdUtilHelper.showToast(activity, httpMessage.getErrorString());
                } else {
                    // certData is stored before buildPages runs because buildPages returns early
                    // on null.
                    activity.certData = ((UCertInfoResponseMessage) httpMessage).getData();
                    activity.buildPages();
                }
            }
        }
    }

    static class AliBindListener extends HttpMessageListener {
        final CertificateActivity activity;

        AliBindListener(CertificateActivity activity, int cmd) {
            super(cmd);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleAliBindResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleAliBindResponse(HttpResponsedMessage httpMessage) {
            if (httpMessage.hasError()) {
                BdUtilHelper.showToast(activity, httpMessage.getErrorString());
            } else {
                // After a successful bind, sends 1003010 and moves on, which finishes the activity
                // if this was the last page.
                activity.sendCertReset();
                activity.goNextPage();
            }
        }
    }
}
