/*
 * Builds a tool panel of up to eight buttons in two rows of four for a chat composer, and sends
 * each button's click to an IPostHandler or a state listener. The mode picks which resource arrays
 * supply the buttons' ids, labels and icons. Server config from StategyManager then removes tools
 * it turns off, and a null config counts as everything off. Image picking runs in steps through
 * onActivityResult: the picker (request 4) opens the submit screen (request 3), whose result goes
 * to the handler. The host Activity must pass its results to onActivityResult, and setPostHandler
 * must be called before any click that posts a message.
 */
package cn.peldarel.adk.post.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.camera.CameraActivity;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.adk.imageviewer.SubmitImageActivity;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;

public class ZXHToolLayout extends LinearLayout {
    private Context context;
    IPostHandler postHandler = null;
    /**
     * Starts at 1 to match the setupViews(1) call in init, so setMode(1) right after construction
     * does not rebuild anything; the modes used here are 0 to 5.
     */
    int mode = 1;
    TextView btn18 = null;
    TextView dareView = null;
    TextView classicView = null;
    TextView photoView = null;
    TextView callMemberView = null;
    TextView txqzView = null;
    TextView takePhotoView = null;
    TextView videoView = null;
    TextView giftView = null;
    private int postType = 1;
    /**
     * When not empty, request 4 falls back to this file path if the returned intent has no data
     * Uri, and the image source becomes 1.
     */
    private String photoPath = null;
    /**
     * Only the gift button notifies this listener, with state 6; it may be null.
     */
    OnPostStateChangeListener stateListener;
    TextView coinRedView;

    public ZXHToolLayout(Context context) {
        this(context, null);
    }

    /**
     * Calling init here means the panel is already filled when the view is inflated from XML.
     */
    public ZXHToolLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.init(context);
    }


    private void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        setClickable(true);
        this.setupViews(1);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Rebuilds the panel and looks up each button by id. A tool that loadToolItems skipped has no
     * view, so findViewById returns null for it and each listener is attached only if the view
     * exists.
     */
    public void setupViews(int mode) {
        loadToolItems(mode);
        dareView = (TextView) findViewById(R.id.zxh_dmx);
        btn18 = (TextView) findViewById(R.id.zxh_18);
        classicView = (TextView) findViewById(R.id.zxh_classic);
        photoView = (TextView) findViewById(R.id.photo);
        txqzView = (TextView) findViewById(R.id.group_txqz);
        videoView = (TextView) findViewById(R.id.video_but);
        callMemberView = (TextView) findViewById(R.id.group_call_member);
        takePhotoView = (TextView) findViewById(R.id.take_photo);
        coinRedView = (TextView) findViewById(R.id.coin_red);
        giftView = (TextView) findViewById(R.id.zxh_gift);
        // A null config is handled like a config whose flags are all 0.
        SysextConfigData config = StategyManager.getInstance().getConf();
        if (btn18 != null) {
            btn18.setOnClickListener(clickListener);
        }
        if (classicView != null) {
            classicView.setOnClickListener(clickListener);
        }
        if (txqzView != null) {
            txqzView.setOnClickListener(clickListener);
        }
        if (callMemberView != null) {
            callMemberView.setOnClickListener(clickListener);
        }

        if (giftView != null) {
            giftView.setOnClickListener(clickListener);
        }

        if (takePhotoView != null) {
            takePhotoView.setOnClickListener(clickListener);
        }

        if (photoView != null) {
            photoView.setOnClickListener(clickListener);
        }
        if (videoView != null) {
            videoView.setOnClickListener(clickListener);
        }

        if (dareView != null) {
            dareView.setOnClickListener(clickListener);
            // Modes 4 and 5 leave the dare button's visibility unchanged.
            switch (mode) {
                case 2:
                case 3:
                    if (config == null || config.bolGroupDare == 0) {
                        dareView.setVisibility(View.INVISIBLE);
                        dareView.setClickable(false);
                    }
                    break;
                case 1:
                case 0:
                    if (config == null || config.bolChatDare == 0) {
                        dareView.setVisibility(View.INVISIBLE);
                        dareView.setClickable(false);
                    }
                    break;
            }

        }
        if (coinRedView != null) {
            coinRedView.setOnClickListener(clickListener);
        }
    }

    /**
     * Reads three parallel resource arrays of ids, label strings and top drawables that are
     * matched by index. It adds one inflated cell for each tool the config allows, then pads the
     * panel to eight cells.
     */
    public void loadToolItems(int mode) {
        // Clearing first keeps repeated calls from setMode from stacking a second layout, whose
        // duplicate ids would confuse the later findViewById lookups.
        this.removeAllViews();
        ViewHelper.inflate(getContext(), R.layout.post_tool_zxh_layout, this);

        LinearLayout lineLayout1 = (LinearLayout) this.findViewById(R.id.line1);
        LinearLayout lineLayout2 = (LinearLayout) this.findViewById(R.id.line2);
        TypedArray idArray = null;
        TypedArray drawableArray = null;
        String[] strArray = null;
        LinkedList<Integer> idList = new LinkedList<Integer>();
        LinkedList<String> contentList = new LinkedList<String>();
        LinkedList<Integer> drawableList = new LinkedList<Integer>();
        // 0 and 1 are the lite and full chat sets, 2 and 3 the group host and member sets, 4 the
        // dare-group set, and 5 the family set.
        switch (mode) {
            case 2:
                idArray = getResources().obtainTypedArray(R.array.group_tool_host_id);
                drawableArray = getResources().obtainTypedArray(R.array.group_tool_host_drawable);
                strArray = getResources().getStringArray(R.array.group_tool_host_string);
                break;
            case 4:
                idArray = getResources().obtainTypedArray(R.array.group_tool_dare_id);
                drawableArray = getResources().obtainTypedArray(R.array.group_tool_dare_drawable);
                strArray = getResources().getStringArray(R.array.group_tool_dare_string);
                break;
            case 3:
                idArray = getResources().obtainTypedArray(R.array.group_tool_member_id);
                drawableArray = getResources().obtainTypedArray(R.array.group_tool_member_drawable);
                strArray = getResources().getStringArray(R.array.group_tool_member_string);
                break;
            case 0:
                idArray = getResources().obtainTypedArray(R.array.zxh_tool_lite_id);
                drawableArray = getResources().obtainTypedArray(R.array.zxh_tool_lite_drawable);
                strArray = getResources().getStringArray(R.array.zxh_tool_lite_string);
                break;
            case 1:
                idArray = getResources().obtainTypedArray(R.array.zxh_tool_full_id);
                drawableArray = getResources().obtainTypedArray(R.array.zxh_tool_full_drawable);
                strArray = getResources().getStringArray(R.array.zxh_tool_full_string);
                break;
            case 5:
                idArray = getResources().obtainTypedArray(R.array.family_tool_id);
                drawableArray = getResources().obtainTypedArray(R.array.family_tool_drawable);
                strArray = getResources().getStringArray(R.array.family_tool_string);
                break;
            default:
                break;
        }

        // Labels and drawables are read at the same index i as the ids, so each array must be at
        // least as long as the id array.
        for (int i = 0; i < strArray.length; i++) {
            contentList.add(strArray[i]);
        }

        int length = idArray.length();
        for (int i = 0; i < length; i++) {
            idList.add(idArray.getResourceId(i, 0));
        }
        int drawlength = drawableArray.length();
        for (int i = 0; i < drawlength; i++) {
            drawableList.add(drawableArray.getResourceId(i, 0));
        }

        SysextConfigData config = StategyManager.getInstance().getConf();
        // The TypedArrays are recycled only after every resource id has been copied into the
        // lists, because a recycled array cannot be read again.
        idArray.recycle();
        drawableArray.recycle();
        // k counts the cells actually added, so skipped tools leave no gaps. The first four go
        // into line1 and the rest into line2.
        int k = 0;
        // Example: in mode 1 with bolChatDare 0 and every other flag on, the dare id is skipped,
        // and the tool after it becomes cell k at the position the dare would have taken. In modes
        // 4 and 5 this dare check never skips.
        for (int i = 0; i < idList.size(); i++) {
            // skip tools that the server config disables for this mode
            if (idList.get(i) == R.id.zxh_dmx
                    && ((config == null || config.bolGroupDare == 0) && (mode == 2 || mode == 3)
                    || (config == null || config.bolChatDare == 0) && (mode == 1 || mode == 0))) {
                continue;
            }
            if (idList.get(i) == R.id.video_but
                    && ((config == null || config.bolGroupVideo == 0) && (mode == 2 || mode == 3)
                    || (config == null || config.bolChatVideo == 0) && (mode == 1 || mode == 0))) {
                continue;
            }
            // The 18 and gift checks do not depend on mode, so one 0 flag hides them in every
            // mode.
            if (idList.get(i) == R.id.zxh_18
                    && (config == null || config.bol18Truth == 0)) {
                continue;
            }
            if (idList.get(i) == R.id.zxh_gift && (config == null || config.bolImGift == 0)) {
                continue;
            }

            if (idList.get(i) == R.id.take_photo
                    && ((config == null || config.bolGroupFaceCamera == 0) && (mode == 2 || mode == 3)
                    || (config == null || config.bolChatFaceCamera == 0) && (mode == 1 || mode == 0))) {
                continue;
            }
            // The red-packet tool is gated by one of three coin caps: the group cap for modes 2, 3
            // and 4, the chat cap for 0 and 1, and the family cap for 5.
            if (idList.get(i) == R.id.coin_red
                    && ((config == null || config.groupRedMaxCoin == 0) && (mode == 3 || mode == 2 || mode == 4)
                    || (config == null || config.chatRedMaxCoin == 0) && (mode == 1 || mode == 0)
                    || (config == null || config.familyRedMaxCoin == 0) && (mode == 5))) {
                continue;
            }
            // The cell is inflated without a parent so the LayoutParams passed to addView below
            // are the ones that apply.
            TextView bm = (TextView) ViewHelper.inflate(getContext(), R.layout.zxh_text_layout, null);
            if (k < idList.size()) {
                bm.setText(contentList.get(i));
                bm.setCompoundDrawablesWithIntrinsicBounds(0, drawableList.get(i), 0, 0);
                bm.setId(idList.get(i));
            }
            // Zero width with weight 1 splits each row evenly among its cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER_VERTICAL;
            // Any tools past the fourth go to line2, so more than eight allowed tools would crowd
            // the second row.
            if (k < 4) {
                lineLayout1.addView(bm, params);
            } else {
                lineLayout2.addView(bm, params);
            }
            k++;
        }

        // fill the two rows up to eight slots with disabled placeholders
        for (int i = k; i < 8; i++) {
            // Example: if five tools pass, i runs from 5 to 7 and adds three disabled blanks to
            // line2, so its cells keep the same width as line1's four.
            TextView text = (TextView) ViewHelper.inflate(getContext(), R.layout.zxh_text_layout, null);
            text.setClickable(false);
            text.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i < 4) {
                lineLayout1.addView(text, params);
            } else {
                lineLayout2.addView(text, params);
            }
        }
    }

    public void setPostHandler(IPostHandler postHandler) {
        this.postHandler = postHandler;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    /**
     * Request code 4 sends the picked image back to onActivityResult. The context must be an
     * Activity because of the cast.
     */
    public void openImagePicker() {
        BdUtilHelper.pickImage((Activity) getContext(), 4);
    }

    // request codes: 4 picks an image, 3 returns from the image submit screen, 114 returns from the camera
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here. Cancelling the submit screen (request 3)
        // instead reopens the picker so the user can choose again.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // A missing intent is replaced with an empty one so the getData checks below
                    // run without a null receiver.
                    if (data == null) {
                        data = new Intent();
                    }
                    Uri selectedImage = null;
                    // Source 2 means the Uri came from the picker's intent; it becomes 1 when the
                    // image comes from photoPath.
                    int source = 2;
                    if (data.getData() != null) {
                        selectedImage = data.getData();
                    } else if (StringHelper.isNotEmpty(photoPath)) {
                        source = 1;
                        File img = BdFileHelper.getFile(photoPath);
                        if (img.exists()) {
                            selectedImage = Uri.fromFile(img);
                        }
                        // If the file does not exist, the new intent carries a null Uri and the
                        // next check shows the load-failure toast.
                        data = new Intent();
                        data.setData(selectedImage);
                    }

                    if (data.getData() == null) {
                        BdUtilHelper.showToast(getContext(), "图片载入失败！");
                        return;
                    }

                    // The submit screen is started with request 3, so its outcome comes back to
                    // this method as case 3.
                    SubmitImageActivity.start((Activity) getContext(), data.getData(),
                            3, source);
                    break;

                // Camera results (114) and submit-screen results (3) both go to the handler as
                // message 1, with the whole result intent as the payload.
                case 114:
                case 3:
                    postHandler.handlePostMessage(
                            1,
                            null, data);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 3) {
            openImagePicker();
        }
    }

    /**
     * Returns early for the current mode because setupViews inflates the whole panel again.
     */
    public void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        this.setupViews(mode);
    }

    public void setOnStateChangedListener(OnPostStateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * Tells buttons apart by comparing the clicked view with the fields from the last setupViews,
     * so a button removed by config can never match. Message codes sent: 0 with an int variant, 5
     * member call, 6, 7, 8 dare, and 11.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clears any running animation on the clicked cell and redraws it before the action
            // runs.
            v.clearAnimation();
            v.invalidate();
            if (v == btn18) {
                MobclickAgent.onEvent(TbadkApplication.getInstance(), "zxh_18_click");
                // The int payload picks the variant: 1 for this button, 5 for classic in group
                // modes, and 2 for classic in chat modes.
                postHandler.handlePostMessage(0,
                        null, 1);
            } else if (v == classicView) {
                // In modes 4 and 5 a classic click posts nothing.
                switch (mode) {
                    case 2:
                    case 3:
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_zxh");
                        postHandler.handlePostMessage(0,
                                null, 5);
                        break;
                    case 0:
                    case 1:
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "zxh_classic_click");
                        postHandler.handlePostMessage(0,
                                null, 2);
                        break;

                }

            } else if (v == photoView) {
                openImagePicker();
            } else if (v == callMemberView) {
                // The payload is the localized member-call text resource, not null like the other
                // codes.
                postHandler.handlePostMessage(5,
                        TbadkApplication.getInstance().getString(R.string.group_new_member_call_self), null);
            } else if (v == txqzView) {
                postHandler.handlePostMessage(6, null, null);
            } else if (v == videoView) {
                postHandler.handlePostMessage(7, null, null);
            } else if (v == dareView) {
                // Message 8 is posted in every mode; analytics are recorded only for modes 0 to 4.
                postHandler.handlePostMessage(8, null, null);
                switch (mode) {
                    case 1:
                    case 0:
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "personal_chat_dare_click");
                        break;
                    case 3:
                    case 2:
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_chat_dare_click");
                        break;
                    case 4:
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "dare_group_chat_dare_click");
                        break;
                }
            } else if (v == takePhotoView) {
                // The camera result comes back through onActivityResult as request 114, but only
                // if the host Activity forwards it.
                CameraActivity.start(getContext(), 1,
                        114);
            } else if (v == coinRedView) {
                postHandler.handlePostMessage(11, null, null);
            } else if (v == giftView) {
                // Gift clicks skip postHandler and only report state 6 to the listener, if one is
                // set.
                if (stateListener != null) {
                    stateListener.onStateChanged(6);
                }
            }
        }
    };
}
