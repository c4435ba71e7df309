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

/**
 * Hosts the certification flow as a pager of pages built from the server's cert info. Pages change
 * only in code, never by swiping.
 */
public class CertificateActivity extends BaseActivity implements View.OnClickListener {
    private CertificatePageAdapter pageAdapter;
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
     * Stays true unless an identity or phone page is added. With only the Alipay page after the
     * first one, that page refreshes itself at once.
     */
    private boolean aliOnly = true;
    private final int initialPage = 1;
    private int certState;
    /**
     * Stays -1 when the starting intent has no "from" extra. It is handed on to the Alipay page.
     */
    private int fromSource = -1;
    private CertficateAliView aliView;
    private ViewPager.OnPageChangeListener pageChangeListener = new CertificateActivity$1(this);

    /**
     * Each listener's command number must match the message it answers: 1003003 is what
     * requestCertInfo sends, and 1003022 is what the Alipay bind sends.
     */
    private HttpMessageListener uploadListener = new CertificateActivity$6(this, 1007004);
    private HttpMessageListener certInfoListener = new CertificateActivity$7(this, 1003003);
    private HttpMessageListener aliBindListener = new CertificateActivity$8(this, 1003022);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragments_layout);
        // Registered before readIntentAndLoad sends the first request, so its reply already has a
        // listener waiting.
        registerListeners();
        initViews();
        readIntentAndLoad();
    }

    private void registerListeners() {
        registerListener3(aliBindListener);
        registerListener3(certInfoListener);
        registerListener3(uploadListener);
    }


    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        pageAdapter = new CertificatePageAdapter();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Swallowing every touch blocks swiping, so pages move only through setCurrentItem.
        viewPager.setOnTouchListener(new CertificateActivity$2(this));
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        titleBar.setBackClickListener(new CertificateActivity$3(this));

    }

    private void readIntentAndLoad() {
        fromSource = getIntent().getIntExtra("from", -1);
        requestCertInfo();
    }

    /**
     * Sums up the three statuses: 3 if any is 2, 1 if all are 1, 2 for the middle case tested
     * below, else 0. For example, Tel 1, Ali 1 and Baobao 1 give 1, while any 2 gives 3 whatever
     * the others are.
     */
    private void computeCertState() {
        // Before the first reply there is nothing to compute, and certState keeps its last value
        // (0 at start).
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
     * Called on each cert info reply and appends to pageItems. The first page is the guide (state
     * 0) or the status page, followed by one page per check whose status is 100 or 2.
     */
    final void buildPages() {
        if (certData == null) {
            return;
        }
        // Checks switched off in the server config (flag 0) are forced to status 1 in certData.
        // They then count as done and get no page.
        SysextConfigData confData = StategyManager.getInstance().getConf();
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
        // Must run after the overrides above so that switched-off checks count as passed.
        computeCertState();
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
        // Pages are appended in a fixed order: Alipay, identity, then phone.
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

        // The adapter answers POSITION_NONE, so every page is re-instantiated after this call.
        pageAdapter.notifyDataSetChanged();
        // Shared page count; goNextPage reads it to tell when it is on the last page.
        Config.CertConfig.pageNum = pageAdapter.getCount();
    }

    /**
     * 请求认证信息
     */
    private void requestCertInfo() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1003003);
        sendMessage3(message);
    }


    /**
     * Sent when the screen is destroyed and after a successful Alipay bind.
     */
    final void sendCertReset() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1003010);
        sendMessage3(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_cert_btn) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (v.getId() == R.id.ali_cert) {
            startAliAuth();
        } else if (v.getId() == R.id.reCertBtn) {
            showRecertPage();
        } else if (v.getId() == R.id.click_url) {
            // On the last page this link ends the activity with RESULT_OK instead of paging.
            if (viewPager.getCurrentItem() + 1 >= pageAdapter.getCount()) {
                finishWithResult(new BBResult(Activity.RESULT_OK, null));
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }

    }

    /**
     * Page 1 is the first page after the guide or status page.
     */
    private void showRecertPage() {
        viewPager.setCurrentItem(1);
    }

    private void startAliAuth() {
        if (certData == null) {
            return;
        }
        // The Alipay auth call blocks, so it runs off the main thread. certData must be loaded
        // because it holds the auth info string.
        AsyncHelper.execute(new CertificateActivity$4(this));
    }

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
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so changes to pageItems show up.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }
    }

    public void goNextPage() {
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex == Config.CertConfig.pageNum - 1) {
            finish();
        }
        viewPager.setCurrentItem(currentIndex + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 12 is treated as a picked image and loaded.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 12) {
            loadPickedImage(data.getData().toString());
        }
    }

    private void loadPickedImage(String uri) {
        ImageLoader.getInstance().loadImage(uri, ImageConfig.fullImageSize,
                ImageConfig.memoryOnlyOptions, new CertificateActivity$5(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every exit from this screen, whether or not certification finished.
        sendCertReset();
    }

    /**
     * Pairs a page view with the title shown in the title bar while that page is selected.
     */
    class ViewItem {
        public View view;
        public String title;

        public ViewItem(View view, String title) {
            this.view = view;
            this.title = title;
        }
    }
}
