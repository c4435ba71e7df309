/*
 * Builds the group chat screen on top of BaseView. The constructor finds the list, post panel,
 * record view and title widgets in the inflated layout and wires touch, scroll and keyboard
 * listeners. setData then applies a GroupChatData to the adapter, the title, the tool mode and the
 * banner area under the title. The post panel (postLayout) is the shared hub: list scrolls and
 * touches close its tools, the keyboard listener reopens them, and reply, input and
 * activity-result calls are forwarded to it. setTitle reads the stored data, so setData must run
 * first.
 */
package cn.peldarel.baobao.group.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.KeyboardRelativeLayout;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.imageviewer.ImageViewShower;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.voice.RecordView;
import cn.peldarel.adk.post.widget.PostFrameLayout;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.OnPreTouchListener;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.DareResultItemView;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.group.chat.widget.GroupTitleDareJoinView;
import cn.peldarel.baobao.group.db.GroupMessageDao;
import cn.peldarel.devlib.callback.ICommonCallback;
import cn.peldarel.devlib.json.BBJsonUtil;

public class GroupMessageView extends BaseView<GroupChatData> {
	private BBListView chatList = null;
	/**
	 * Only a touch-driven scroll does anything here, calling postLayout.onPostSent(); fling, idle
	 * and onScroll are ignored.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
					postLayout.onPostSent();
					break;
				}
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
					break;
				}
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};
	private GroupMessageAdapter adapter = null;
	private View backButton = null;
	private TextView titleText = null;
	private TextView msgNumText = null;
	private Button groupInfoButton = null;
	PostFrameLayout postLayout = null;
	private RecordView recordView = null;
	private LinearLayout titleBlow = null;
	private ImageViewShower imageViewer = null;
	/**
	 * Set by the image viewer's load callback; the hide listener marks the message read only when
	 * this is true, so closing before the image loads leaves it unread.
	 */
	boolean imageLoaded = false;
	private View applyTitleView = null;
	/**
	 * Guards setKey so the post panel key comes from the first setData's gId only; later setData
	 * calls with another gId keep the old key.
	 */
	private boolean keySet = false;
	private KeyboardRelativeLayout keyboardLayout = null;
	/**
	 * Holds the dialog shown for mMatchDare; its runnable resets it to null, and setData checks it
	 * so a second dialog is not opened over a showing one.
	 */
	Dialog dareDialog = null;
	private GroupTitleDareJoinView dareJoinView = null;

	public GroupMessageView(Context context) {
		super(context, R.layout.group_message_activity);
		// The root view is cast here, so the root of group_message_activity must be a
		// KeyboardRelativeLayout.
		keyboardLayout = (KeyboardRelativeLayout) view;
		chatList = (BBListView) view.findViewById(R.id.group_chat_list);
		postLayout = (PostFrameLayout) view.findViewById(R.id.post_layout);
		recordView = (RecordView) view.findViewById(R.id.record_view);
		backButton = view.findViewById(R.id.back);
		titleText = (TextView) view.findViewById(R.id.title_text);
		msgNumText = (TextView) view.findViewById(R.id.msg_num);
		titleBlow = (LinearLayout) view.findViewById(R.id.title_blow);
		groupInfoButton = (Button) view.findViewById(R.id.group_info);
		adapter = new GroupMessageAdapter(this.context);
		postLayout.setRecorderView(recordView);
		chatList.setAdapter(adapter);
		chatList.setOnScrollListener(scrollListener);
		// The context is cast to Activity, so any other Context throws ClassCastException here.
		imageViewer = new ImageViewShower((Activity) this.context);

		// On finger lift the pre-touch hook calls onPostComplete; the touch listener below does
		// the same on finger down through dismissPostTools, and it returns false so the list still
		// scrolls and receives clicks.
		chatList.setOnPreTouchListener(new OnPreTouchListener() {
			@Override
			public void onPreTouch(MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					postLayout.onPostComplete();
				}
			}
		});

		chatList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dismissPostTools();
				}
				return false;
			}
		});
		keyboardLayout.setOnkbdStateListener(new KeyboardRelativeLayout.OnKybdsChangeListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// Only keyboard state -3 triggers the delayed tool display; other states are
				// ignored.
				if(state == -3){
					postLayout.showToolsDelayed();
				}
			}
		});
		dareJoinView = new GroupTitleDareJoinView(this.context);
		// Fills msgNumText with a count of 0 so the label has text before any data arrives.
		setMessageNum(0);
	}
	public void setScrollToTopListener(BdListView.OnScrollToTopListener listener) {
		chatList.setOnSrollToTopListener(listener);
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		super.setClickListener(listener);
		groupInfoButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		// Null or empty titles leave the current text unchanged; for gType 1 or 2 the member total
		// is appended, e.g. title "Fun" with 3 female and 4 male members gives "Fun(7)".
		if (!StringHelper.isNotEmpty(title)) {
			return;
		}
		if (data.gType == 1
				|| data.gType == 2) {
			titleText.setText(title + "("
					+ (data.femaleNum + data.maleNum) + ")");
		} else {
			titleText.setText(title);
		}
	}

	@Override
	public void setData(GroupChatData data) {
		super.setData(data);
		adapter.setMessages(data.msg);
		adapter.setChatData(data);

		// Types 1 and 2 get tool mode 4, a quit label on the info button and the member count in
		// the title; other types get mode 2 when the user's userGroup mark is 1, otherwise mode 3,
		// and a null user or userGroup also falls to mode 3.
		if (data.gType == 1
				|| data.gType == 2) {
			postLayout.setToolMode(4);
			groupInfoButton.setText(R.string.quit_group);
			titleText.setText(data.gName + "("
					+ (data.femaleNum + data.maleNum) + ")");
		} else {
			titleText.setText(data.gName);
			if (data.user != null && data.user.userGroup != null
					&& data.user.userGroup.mark == 1) {
				postLayout.setToolMode(2);
			} else {
				postLayout.setToolMode(3);
			}
		}

		// The apply banner is inflated once and reused, and the parent check stops it being added
		// twice across repeated setData calls; when the bit is clear, removeAllViews drops every
		// child of titleBlow, not only the banner.
		if ((data.mMsgStatus & 2) != 0) {
			if (applyTitleView == null) {
				applyTitleView = LayoutInflater.from(context).inflate(
						R.layout.group_apply_title, null);
				// clickListener is read only when the banner is inflated, so setClickListener must
				// run before the first setData that shows the banner.
				applyTitleView.setOnClickListener(clickListener);
			}
			if (applyTitleView.getParent() == null) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				titleBlow.addView(applyTitleView, param);
			}
		} else {
			titleBlow.removeAllViews();
		}

		// When gStatus has the 8 bit set, the post panel is hidden entirely.
		if ((data.gStatus & 8) != 0) {
			postLayout.setVisibility(View.GONE);
		} else {
			postLayout.setVisibility(View.VISIBLE);
		}
		
		if (!keySet) {
			keySet = true;
			postLayout.setKey("G"+String.valueOf(data.gId));
		}

		// mMatchDare is cleared only after the dialog opens; if parsing or showing throws, the
		// exception is caught and ignored and mMatchDare stays set, so a later setData tries
		// again.
		if (data.mMatchDare != null && (dareDialog == null || !dareDialog.isShowing())) {
			try {
				DareResultItemView.ResultData result = BBJsonUtil.fromJson(
						data.mMatchDare.content, DareResultItemView.ResultData.class);
			
				dareDialog = DialogHelper.showDialogWithTitle(context, false, null,
						result.getToast(), new Runnable() {
							@Override
							public void run() {
								dareDialog = null;
							}
						});
				data.mMatchDare = null;
			} catch (Exception e) {

			}
		}

		// The join view always receives mDoingDare, even when it is null. It is added with a
		// slide-down animation only when not already attached, and is animated away once
		// mDoingDare becomes null.
		dareJoinView.setData(data.mDoingDare);
		if (data.mDoingDare != null) {
			if (!dareJoinView.isAttached()) {
				titleBlow.addView(dareJoinView.getView());
				ViewHelper.showWithAnim(dareJoinView.getView(), R.anim.adp_up_to_down);
			}
		} else {
			if (dareJoinView.isAttached()) {
				ViewHelper.hideWithAnim(dareJoinView.getView(), R.anim.adp_down_to_up);
			}
		}
	}

	public void stopScrolling() {
		ViewHelper.stopScroll(chatList);
	}

	/**
	 * Items are matched by reference (==), not equals, so only the same GroupMsgData instance the
	 * adapter holds is found; when none matches, the list does not move.
	 */
	public void scrollToMessage(GroupMsgData msg) {
		int pos = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == msg) {
				pos = i;
				break;
			}
		}
		if (pos >= 0) {
			chatList.setSelection(pos);
		}
	}

	public void clearMessages() {
		adapter.filterMessages();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Counts the items below the last visible row: with 20 items and last visible position 19 the
	 * result is 1 and the list scrolls to the bottom, while position 17 gives 3 and the list stays
	 * put.
	 */
	public void scrollToLatestIfNear() {
		int pos = chatList.getAdapter().getCount()
				- chatList.getLastVisiblePosition();
		if (pos < 2) {
			ViewHelper.scrollToBottom(chatList);
		}
	}

	public void setMessageNum(int num) {
		// The message_num_remind string is used as a format pattern, with num as its argument.
		String title = String.format(
				getView().getResources().getString(R.string.message_num_remind), num);
		msgNumText.setText(title);
	}

	public View getGroupInfoButton() {
		return groupInfoButton;
	}

	public void setPostHandler(IPostHandler postHandler) {
		postLayout.setPostHandler(postHandler);
		recordView.setPostHandler(postHandler);
		postLayout.setPostType(3);
	}

	public void setVoiceManager(VoiceManager voiceManager) {
		postLayout.setVoiceManager(voiceManager);
	}

	/**
	 * Returns true only when the post tools were showing and this call dismissed them.
	 */
	public boolean isPostOpen() {
		if (postLayout.dismissToolsIfShown()) {
			return true;
		}
		return false;
	}

	public void hidePostPanel() {
		postLayout.clearWidget();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		postLayout.onActivityResult(requestCode, resultCode, data);
	}

	public void setDareClickListener(View.OnClickListener listener) {
		adapter.setItemClickListener(listener);
		dareJoinView.setClickListener(listener);
	}

	public void hideImageViewer() {
		imageViewer.hide();
	}

	/**
	 * Opens the image over keyboardLayout. When it is hidden after a full load, the message gets
	 * readStatus bit 2, is saved under the current group's gId and the list is refreshed through
	 * clearMessages.
	 */
	public void showMessageImage(View view, final GroupMsgData data) {
		imageLoaded = false;

		imageViewer.show(keyboardLayout, data.content, data.contentTimeOut,
				new ICommonCallback() {
					@Override
					public void onCallback(Object data) {
						imageLoaded = true;
					}
				}, new ImageViewShower.OnHideListener(){
					@Override
					public void onHide() {
						if (imageLoaded) {
							data.readStatus |= 2;
							// GroupMessageView.this.data is needed because the parameter named
							// data shadows the view's field.
							GroupMessageDao.updateMessage(GroupMessageView.this.data.gId, data);
							clearMessages();
						}
					}
				});
	}
	public View getBackButton() {
		return backButton;
	}

	public View getApplyTitleView() {
		return applyTitleView;
	}
	public void dismissPostTools() {
		postLayout.onPostComplete();
	}
	/**
	 * Hands the text to the post widget, then resets the layout and sets state 4.
	 */
	public void setReplyText(String text) {
		postLayout.dispatchWidgetAction(text);
		postLayout.resetLayout();
		postLayout.setState(4);
	}
	public void addTextWatcher(TextWatcher tw) {
        postLayout.addTextWatcher(tw);
    }

    /**
     * Closes the tools and sets post type 3, the same type that setPostHandler sets.
     */
    public void showPostInput() {
        postLayout.dismissTools();
        postLayout.setPostType(3);
    }
}
