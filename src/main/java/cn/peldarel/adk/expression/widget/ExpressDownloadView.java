/*
 * Shows one expression package's download state as a download button, a remove button or a
 * progress bar. setData picks the control from the download manager and the data's hasDownLoad
 * flag. A tap on download sends a detail request with command 1016001. Its response listener
 * passes the returned detail to the download manager, which reports progress, completion or a
 * refresh through the view's handler. The handler and the remove path both end by calling setData
 * again, so state changes are redrawn through it.
 */
package cn.peldarel.adk.expression.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionDetailData;
import cn.peldarel.adk.expression.ExpressionDownLoadManager;
import cn.peldarel.adk.expression.message.ExpressionDetailResponsedMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;

public class ExpressDownloadView extends BaseView<ExpressionAbsData> {

    @Override
    public void setData(ExpressionAbsData data) {
        super.setData(data);

        // All three controls are hidden first, so while a download is running none is shown until
        // the handler's first progress message calls showProgress.
        downloadButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // The handler is passed along with the package name, and its messages 1 to 3 drive this
        // view; a true result means the package is still loading, so both buttons stay hidden.
        boolean inLoading = ExpressionDownLoadManager.getInstance()
                .attachToPackage(this.data.exprName, handler);

        if (!inLoading) {
            if (data.hasDownLoad) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private ProgressBar progressBar = null;

    View downloadButton;

    View removeButton;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // progress update: arg1 of arg2
                case 1: {
                    // arg1 out of arg2 becomes a percentage for the bar, whose max is 100; for
                    // example arg1 30 and arg2 120 give 25.
                    int progress = (int) (msg.arg1 * 100.0f / msg.arg2);
                    showProgress(progress);
                }
                break;
                // download complete
                case 2: {
                    // The flag is set before setData so that the remove button replaces the
                    // progress bar.
                    data.hasDownLoad = true;
                    setData(data);
                }
                break;
                // refresh state
                case 3: {
                    setData(data);
                }
                break;
                default: {
                    break;
                }
            }
        }
    };


    public void showProgress(int progress) {
        downloadButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * Both buttons share this listener, and the clicked view decides between deleting the local
     * package and requesting the detail that a download needs.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == removeButton) {
                ExpressionDownLoadManager.getInstance().deletePackage(data);
                // Clearing the flag makes the following setData show the download button again.
                data.hasDownLoad = false;
                setData(data);
            } else if (view == downloadButton) {
                startDownload(data);
            }
        }
    };

    /**
     * Registered on the activity for command 1016001, the same command startDownload sends.
     * Several views may listen for that command, so responses are filtered by the data attached to
     * the request.
     */
    private HttpMessageListener downloadListener = new HttpMessageListener(1016001) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            BBBaseHttpMessage req = (BBBaseHttpMessage) responsedMessage
                    .getOrginalMessage();

            // This is an identity comparison: only the view whose data object was attached in
            // startDownload goes on, and all others return.
            if (data != req.getData()) {
                return;
            }

            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(context,
                        responsedMessage.getErrorString());
                return;
            }

            ExpressionDetailResponsedMessage message = (ExpressionDetailResponsedMessage) responsedMessage;
            // This local shadows the view's data field; it holds the detail returned in the
            // response, which the manager downloads while reporting through handler.
            ExpressionDetailData data = message.getData();

            ExpressionDownLoadManager.getInstance().startPackageDownload(data, handler);
        }
    };

    public ExpressDownloadView(Context c) {
        super(c, R.layout.expression_download_view);

        progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        // The max of 100 matches the percentage computed in handler case 1.
        progressBar.setMax(100);

        downloadButton = view.findViewById(R.id.download);
        removeButton = view.findViewById(R.id.remove);
        downloadButton.setOnClickListener(clickListener2);
        removeButton.setOnClickListener(clickListener2);

        ((BaseActivity) context).registerListener(downloadListener);
    }

    /**
     * Sends the detail request, whose response arrives at downloadListener. The expression
     * parameter comes from ed, but the view's own data is attached, because that object is what
     * the listener's identity check compares against.
     */
    final void startDownload(ExpressionAbsData ed) {

        BBBaseHttpMessage msg = new BBBaseHttpMessage(1016001);
        msg.addParam("expression", ed.expression);

        msg.setData(data);
        ((BaseActivity) context).sendMessage(msg);
    }

}
