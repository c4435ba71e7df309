/*
 * Shows an expression message as an image in the bubble. Built-in expressions load through the
 * universal image loader from a drawable resource. Custom ones are decoded from a local file by
 * LoadExpressTask, which starts a download when no file exists. The gifView tag records which
 * message its current drawable belongs to, so bindContent can skip reloading. releaseDrawable
 * recycles any GIF and clears that tag, and it also runs when the parent layout detaches.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.widget.BaseRelativeLayout;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.expression.ExpressionDownLoadManager;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.baobao.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GroupExpressionMessageItemView extends BaseGroupChatContentItemView {

    protected GifImageView gifView;

    private LoadExpressTask loadTask = null;

    @Override
    protected void onBindContent(final BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    public GroupExpressionMessageItemView(Context context, boolean isRight) {
        super(context, isRight);
        LayoutInflater.from(context).inflate(R.layout.group_expression_item, contentFrame);
        gifView = (GifImageView) view.findViewById(R.id.gif_view2);
        contentLayout.setBackgroundResource(0);


        BaseRelativeLayout parent = (BaseRelativeLayout) gifView.getParent();
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        params.height = ExpressHelper.getExpressWidth();
        params.width = ExpressHelper.getExpressWidth();
        gifView.setLayoutParams(params);

        parent.setOnDetechListener(new Runnable() {
            @Override
            public void run() {
                releaseDrawable();
            }
        });
    }

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);
        markView.setImageResource(0);
        contentLayout.setBackgroundResource(0);
        // A positive id marks a built-in expression; otherwise the content is handled as a custom
        // expression.
        int id = ExpressHelper.getDrawableId(data.content);
        if (id > 0) {
            releaseDrawable();
            ImageLoader.getInstance().displayImage("drawable://" + id
                            + "", gifView,
                    ImageConfig.memoryDiskOptions);
        } else {

            // The tag is the message whose drawable is on screen. A reload happens when there is
            // none, or when its exprUrl or content differs from the bound message's. A null
            // exprUrl or content on the shown message skips that comparison.
            BaseMsgData msg = (BaseMsgData) gifView.getTag();
            if (msg == null) {
                loadExpression();
                return;
            }
            if (msg.exprUrl != null
                    && !msg.exprUrl.equals(((GroupMsgData) data2).exprUrl)) {
                loadExpression();
                return;
            }
            if (msg.content != null
                    && !msg.content.equals(((GroupMsgData) data2).content)) {
                loadExpression();
            }
        }
    }

    private void loadExpression() {
        // Cancelling the previous task also releases the drawable and clears loadTask before the
        // new task takes its place. The view stays empty until the new result arrives.
        releaseDrawable();
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new LoadExpressTask((GroupMsgData) data2);
        loadTask.execute(new String[0]);
        gifView.setImageDrawable(null);
    }

    public void releaseDrawable() {
        if (gifView.getDrawable() instanceof GifDrawable) {
            if (!((GifDrawable) gifView.getDrawable()).isRecycled()) {
                ((GifDrawable) gifView.getDrawable()).recycle();
            }
        }
        gifView.setImageDrawable(null);
        gifView.setTag(null);
    }

    private class LoadExpressTask extends BdAsyncTask {
        private GroupMsgData message = null;
        private boolean loaded = false;

        public LoadExpressTask(GroupMsgData message) {
            this.message = message;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDrawable((String[]) params);
        }

        protected Drawable loadDrawable(String... params) {
            // Looks for the stored expression file first and then the temporary download for
            // exprUrl. Once a file exists, loaded is set, so a failed decode leads to an empty
            // image rather than a new download.
            File file = ExpressHelper.findExpressFile(message.expression, message.content);
            if (file == null || !file.exists()) {
                file = ExpressHelper.getTempExpressFile(message.exprUrl);
            }
            Drawable d = null;
            if (file != null && file.exists()) {
                d = null;
                loaded = true;
                try {
                    GifDrawable gifDrawable = new GifDrawable(file);
                    gifDrawable.getCurrentFrame();
                    return gifDrawable;
                } catch (IOException e) {
                    // Not a GIF: fall back to a plain bitmap.
                    if (d == null) {
                        try {
                            d = BitmapDrawable.createFromPath(file.getAbsolutePath());
                            return d;
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void cancel() {
            releaseDrawable();
            super.cancel(true);
            loadTask = null;
        }

        @Override
        protected void onPostExecute(Object result1) {
            applyDrawable((Drawable) result1);
        }

        protected void applyDrawable(Drawable d) {
            // Results are applied only while the task's message is still the very object bound to
            // the row and the task was not cancelled. Otherwise a decoded GIF is recycled here,
            // since no view will show it.
            if (message == data2 && !isCancelled()) {
                if (d == null && !loaded) {
                    ExpressionDownLoadManager.getInstance().startExpressionDownload(message.exprUrl);
                } else {
                    releaseDrawable();
                    gifView.setImageDrawable(d);
                    // Tagging the view with the message lets the next bindContent for the same
                    // message keep this drawable.
                    gifView.setTag(this.message);
                }
            } else {
                if (d instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) d;
                    if (!gifDrawable.isRecycled()) {
                        gifDrawable.recycle();
                    }
                }
            }

        }
    }

}
