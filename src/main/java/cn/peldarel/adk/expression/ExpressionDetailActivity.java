/*
 * Screen for one expression pack, read from getData(). It shows the pack's icon and name and hosts
 * an ExpressDownloadView for it. It then sends its own 1016001 request for the pack's expression.
 * When the answer to that request arrives without error, the screen writes the pack's content
 * count into the count text.
 */
package cn.peldarel.adk.expression;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.message.ExpressionDetailResponsedMessage;
import cn.peldarel.adk.expression.widget.ExpressDownloadView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * One expression pack (/base/expressiondetail, BaseRouter.openExpressionDetail with the pack under
 * "data"): its icon and name, how many expressions its detail (1016001) holds, and its
 * ExpressDownloadView to download or remove it.
 */
@Route(path = "/base/expressiondetail")
public class ExpressionDetailActivity extends BaseActivity {

    ExpressDownloadView downloadView;
    TextView countView;
    private BBBaseHttpMessage detailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expression_detail_activity);
        // getData() must hold an ExpressionAbsData; any other object fails this cast, and null
        // fails at pack.icon.
        ExpressionAbsData pack = (ExpressionAbsData) getData();
        BBImageLoader.displayImage((BBImageView) findViewById(R.id.image), pack.icon);
        ((TextView) findViewById(R.id.text)).setText(pack.exprName);
        countView = (TextView) findViewById(R.id.count);
        downloadView = new ExpressDownloadView(this);
        ((ViewGroup) findViewById(R.id.right_layout)).addView(downloadView.getView());
        downloadView.setData(pack);

        // The listener is registered before the request is sent, so it is in place when the answer
        // comes back.
        registerListener(detailListener);
        // The request is kept so the listener can tell its own answer apart by identity.
        detailRequest = new BBBaseHttpMessage(1016001);
        detailRequest.addParam("expression", pack.expression);
        sendMessage(detailRequest);
    }

    /** The download view's own requests on 1016001 are left to it. */
    private final HttpMessageListener detailListener = new HttpMessageListener(1016001) {
        @Override
        public void onMessage(HttpResponsedMessage responsedMessage) {
            // Other 1016001 answers, such as those to the download view's requests, are skipped
            // here.
            if (responsedMessage.getOrginalMessage() != detailRequest) {
                return;
            }
            if (responsedMessage.hasError()) {
                // On error the count text keeps what the layout gave it.
                BdUtilHelper.showToast(ExpressionDetailActivity.this, responsedMessage.getErrorString());
                return;
            }
            // The cast holds because ExpressionStatic registers ExpressionDetailResponsedMessage
            // as the answer class for 1016001.
            int count = ((ExpressionDetailResponsedMessage) responsedMessage).getData().contentNum;
            countView.setText(getString(R.string.expression_detail_count, count));
        }
    };
}
