package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.emoji.data.EmojiItemData;
import cn.peldarel.adk.post.FaceCountManager;
import cn.peldarel.adk.post.IPostHandler;

import java.util.LinkedList;

/**
 * One page of the face panel (FaceToolLayout): its faces in grids of a pager. Mode 0 shows
 * emoji, 20 a grid with a delete cell; mode 1 shows up to 8 faces or expressions a grid. A tapped
 * emoji goes to the state listener as a tool action (its text), the delete cell as "back_emoji";
 * a tapped expression goes to the post handler as post type 3. Tapped faces become recent faces.
 */
public class FaceTabLayout extends LinearLayout {

    private final FacePagerAdapter adapter = new FacePagerAdapter();
    private IPostHandler postHandler = null;
    private OnPostStateChangeListener stateChangedListener = null;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = view.getTag();
            if (item instanceof EmojiItemData) {
                String emoji = ((EmojiItemData) item).getString();
                FaceCountManager.getInstance().addRecentFace(emoji);
                if (stateChangedListener != null) {
                    stateChangedListener.onToolAction(emoji);
                }
            } else if (item instanceof ExpressItemData) {
                ExpressItemData express = (ExpressItemData) item;
                FaceCountManager.getInstance().addRecentFace(
                        express.mDescript + "," + express.mExpress + "," + express.mPath);
                if (postHandler != null) {
                    postHandler.handlePostMessage(3, express.mDescript, express);
                }
            } else if (item == null && parent.getAdapter().getItemViewType(position) == 3
                    && stateChangedListener != null) {
                // the delete cell
                stateChangedListener.onToolAction("back_emoji");
            }
        }
    };

    public FaceTabLayout(Context context) {
        super(context);
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        adapter.setOnItemClickListener(itemClickListener);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPostHandler(IPostHandler postHandler) {
        this.postHandler = postHandler;
    }

    public void setOnStateChangedListener(OnPostStateChangeListener listener) {
        this.stateChangedListener = listener;
    }

    public void setMode(int mode) {
        adapter.setType(mode);
        adapter.notifyDataSetChanged();
    }

    public void setData(LinkedList<BaseFaceItemData> data) {
        adapter.setData(data);
    }
}
