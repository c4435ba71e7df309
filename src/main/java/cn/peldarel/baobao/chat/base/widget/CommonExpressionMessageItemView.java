/*
 * Shows an expression message as a fixed square image. Expressions that map to a bundled drawable
 * load through the image loader. Others are decoded from a local or temporary file on a background
 * task, and a download starts when no file exists. The gif view's tag holds the message last
 * loaded, which lets setData skip reloading the same expression. Animated drawables are recycled
 * whenever they are replaced, detached or arrive for a message the row no longer shows.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.widget.BaseRelativeLayout;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.expression.ExpressionDownLoadManager;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.baobao.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CommonExpressionMessageItemView<T extends BaseMsgData> extends BaseView<T> {

    protected GifImageView gifView = null;

    public CommonExpressionMessageItemView(Context context) {
        super(context,R.layout.group_expression_item);
        gifView = (GifImageView) view.findViewById(R.id.gif_view2);
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        params.height = ExpressHelper.getExpressWidth();
        params.width = ExpressHelper.getExpressWidth();
        gifView.setLayoutParams(params);

        ((BaseRelativeLayout)view).setOnDetechListener(new Runnable() {
            @Override
            public void run() {
                clearGif();
            }
        });
    }

    @Override
    public void setData(T data) {
        super.setData(data);

        int resId = ExpressHelper.getDrawableId(data.content);

        // A positive id means the content names a bundled drawable; the gif from an earlier load
        // is released first.
        if (resId > 0) {
            clearGif();
            ImageLoader.getInstance().displayImage("drawable://" + resId, gifView, ImageConfig.memoryDiskOptions);
        } else {
            // The tag is set only when a load finishes for the current message, so null means
            // nothing is loaded yet. A reload happens only when the loaded message's URL or
            // content differs from the new one.
            MsgData gifData = (MsgData) gifView.getTag();
            if (gifData == null) {
                loadExpression();
            } else if (gifData.exprUrl != null && !gifData.exprUrl.equals(((BaseMsgData) this.data).exprUrl)) {
                loadExpression();
            } else if (gifData.content != null && !gifData.content.equals(((BaseMsgData) this.data).content)) {
                loadExpression();
            }
        }
    }

    private LoadExpressTask loadTask = null;

    private void loadExpression() {
        clearGif();
        // Cancelling the earlier task keeps its result from landing on this reused view.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new LoadExpressTask(this.data);
        loadTask.execute();
    }

    /**
     * Recycles a live gif before detaching it and clears the tag, so the next setData treats the
     * view as empty.
     */
    public void clearGif() {
        if (gifView.getDrawable() instanceof GifDrawable && !((GifDrawable) gifView.getDrawable()).isRecycled()) {
            ((GifDrawable) gifView.getDrawable()).recycle();
        }
        gifView.setImageDrawable(null);
        gifView.setTag(null);
    }

    private class LoadExpressTask extends BdAsyncTask<String, Integer, Drawable> {
        private T msgData = null;

        private boolean loaded = false;

        public LoadExpressTask(T data) {
            msgData = data;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            onDrawableLoaded(result);
        }

        protected Drawable loadDrawable(String... params) {
            File file = null;
            // Looks for the stored expression file first and falls back to the temporary file for
            // the URL.
            file = ExpressHelper.findExpressFile(msgData.expression, msgData.content);

            if (file == null || !file.exists()) {
                file = ExpressHelper.getTempExpressFile(msgData.exprUrl);
            }

            if (file != null && file.exists()) {
                // Records that a file existed even if decoding fails, which keeps onDrawableLoaded
                // from starting a download.
                loaded = true;

                try {
                    GifDrawable gif = new GifDrawable(file);
                    gif.getCurrentFrame();
                    return gif;
                } catch (IOException e) {
                }

                // A file that GifDrawable cannot open is decoded as a still bitmap; a failure
                // there yields null.
                try {
                    return BitmapDrawable.createFromPath(file.getAbsolutePath());
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public void cancel() {
            clearGif();
            super.cancel(true);
            // Clearing the field lets loadExpression start a fresh task.
            loadTask = null;
        }

        /**
         * 异步加载表情完成后相应操作
         * 如果加载成功进行显示
         * 如果加载失败，如果本地没有表情就会去下载
         * @param drawable
         */
        protected void onDrawableLoaded(Drawable drawable) {
            // data is the view's bound message, so a result for a message the row no longer shows
            // is discarded.
            if (msgData != data || isCancelled()) {
                // the result is no longer shown, so free the gif
                if (drawable instanceof GifDrawable && !((GifDrawable) drawable).isRecycled()) {
                    ((GifDrawable) drawable).recycle();
                }
                return;
            }
            // No result and no file means the download is requested and the view stays empty. A
            // file that failed to decode falls through and leaves the view empty.
            if (drawable == null && !loaded) {
                ExpressionDownLoadManager.getInstance().startExpressionDownload(msgData.exprUrl);
                return;
            }

            clearGif();
            gifView.setImageDrawable(drawable);
            gifView.setTag(msgData);
        }

    }

}
