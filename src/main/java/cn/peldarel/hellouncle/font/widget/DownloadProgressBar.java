/*
 * Shows a font download's progress and result inside a list row. setHandler points the download
 * manager's ProgressHandler at this view's Handler, and the messages it forwards then drive the
 * view. Progress messages update the bar, and completion hides the bar and shows the status text.
 * Failure shows a toast and hides the whole view.
 */
package cn.peldarel.hellouncle.font.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.downloadManager.FontDownloadManager;
import cn.peldarel.hellouncle.R;

public class DownloadProgressBar extends RelativeLayout {

    Context context = null;

    // what: 1 = progress, 2 = finished, 3 = failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // arg1 is the amount done and arg2 the total: 512 of 2048 gives 512*100/2048 = 25
                // percent, computed in float and then truncated.
                int progress = (int) (msg.arg1 * 100.0f / msg.arg2);
                progressBar.setProgress(progress);
                postInvalidate();
            } else if (msg.what == 2) {
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                postInvalidate();
            } else if (msg.what == 3) {
                BdUtilHelper.showToast(context, "下载失败");
                statusText.setVisibility(View.GONE);
                DownloadProgressBar.this.setVisibility(View.GONE);
            }
        }

    };

    TextView statusText = null;
    ProgressBar progressBar = null;

    public DownloadProgressBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.download_state_layout, this);
        statusText = (TextView) findViewById(R.id.text);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    public void setHandler(FontDownloadManager.ProgressHandler h) {
        BdLog.log("progress====2"+hashCode());
        // The status text is hidden so only the progress bar shows until a finish message arrives.
        h.setTargetHandler(handler);
        statusText.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
