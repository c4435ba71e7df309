/*
 * Builds a chat-style post input bar from the post_widget_layout resource. It holds a text field,
 * a voice toggle, a face button, an extra button, a hold-to-record button and a checkbox that only
 * post type 4 shows. Clicks on the buttons and taps in the field move inputState among codes 0 to
 * 4, swap the text field and record button, and report each new code to the
 * OnPostStateChangeListener; text edits report mode 0 or 1 to the same listener. Sending runs
 * through sendText, which checks the login type and then hands non-blank text to the IPostHandler,
 * while holding the record button drives the VoiceManager and recorder view. The caller must set
 * the listener, post handler and voice manager before these paths run.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.dialog.DialogHelper;

import com.alibaba.android.arouter.launcher.ARouter;

public class PostWidgetLayout extends LinearLayout {
    ImageButton voiceButton = null;
    ImageButton faceButton = null;
    ImageButton extraButton = null;
    /**
     * Built once and reused by deleteChar, which feeds it to the field's onKeyDown so each call
     * acts like one press of the delete key.
     */
    private final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
            KeyEvent.KEYCODE_DEL);
    private CheckBox bulletCheckBox = null;
    EditText inputEdit = null;
    Button voiceRecordButton = null;
    /**
     * Also takes 3 after the extra button and 4 when the panels collapse; pressing a button whose
     * code is already current switches to 4.
     */
    int inputState = 0;// 0 键盘，1 表情，2语音
    /**
     * Mirrors the checkbox and the stored bullet_checked preference and is read by sendText and
     * updateHint; only setPostType(4) loads it, so for other types it stays false.
     */
    boolean bulletChecked = false;
    /**
     * One listener shared by the extra, face and voice buttons and the text field, told apart by
     * identity; every branch reports the new code to stateChangedListener.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Resets the voice icon first; only the voice branch that enters state 2 switches it
            // to the input icon.
            voiceButton.setImageResource(R.drawable.icon_bottom_chat_audio);
            if (v == extraButton) {
                showKeyboard();
                // With the code already 3 a press moves to 4; otherwise it enters 3 and brings the
                // text field back in case voice mode hid it.
                if (inputState != 3) {
                    inputState = 3;
                    voiceRecordButton.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                } else {
                    inputState = 4;
                }
                stateChangedListener.onStateChanged(inputState);
            } else if (v == faceButton) {
                // The first press focuses the field and enters 1; a second press while still 1
                // collapses to 4.
                if (inputState != 1) {
                    inputState = 1;
                    voiceRecordButton.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    showKeyboard();
                } else {
                    inputState = 4;
                    hideKeyboard();
                }
                stateChangedListener.onStateChanged(inputState);
            } else if (v == voiceButton) {
                // Entering 2 swaps the text field for the record button; pressing again collapses
                // to 4 and restores the field.
                if (inputState != 2) {
                    inputState = 2;
                    voiceRecordButton.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.GONE);
                    voiceButton
                            .setImageResource(R.drawable.icon_bottom_chat_input);
                    showKeyboard();
                } else {
                    inputState = 4;
                    voiceRecordButton.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
                stateChangedListener.onStateChanged(inputState);
            } else if (v == inputEdit) {
                inputState = 4;
                stateChangedListener.onStateChanged(inputState);
                hideKeyboard();
            }
        }

    };

    private IPostHandler postHandler = null;

    OnPostStateChangeListener stateChangedListener = null;

    VoiceManager.IRecorderView recorderView = null;

    VoiceManager voiceManager = null;

    /**
     * Defaults to 1; setPostType decides which buttons show, and the record touch handler only
     * records for types 2, 3 and 5.
     */
    int postType = 1;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whatever the post type, null or whitespace-only text reports mode 1 and any other
            // text mode 0; for example "  " trims to length 0 and gives mode 1.
            if (postType != 0 && postType != 4) {
                if (s == null || s.toString().trim().length() == 0) {
                    stateChangedListener.onModeChanged(1);
                } else {
                    stateChangedListener.onModeChanged(0);
                }
            } else {
                if (s == null || s.toString().trim().length() == 0) {
                    stateChangedListener.onModeChanged(1);
                } else {
                    stateChangedListener.onModeChanged(0);
                }
            }

        }
    };

    public PostWidgetLayout(Context context) {
        super(context);
        // Both constructors inflate and wire the children at once, so the view fields are set
        // before any public method can run.
        initViews();
    }

    public PostWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void hideKeyboard() {
        BdUtilHelper.showSoftKeyPadDelay(getContext(), inputEdit);
    }

    public void showKeyboard() {
        BdUtilHelper.hideSoftKeyPad(getContext(), inputEdit);
    }

    /**
     * Setting empty text fires afterTextChanged, so the listener receives mode 1 and must already
     * be set.
     */
    public void clearInput() {
        inputEdit.setText("");
    }

    public void setHint(String msg) {
        inputEdit.setHint(msg);
    }

    public void setPostHandler(IPostHandler postHandler) {
        this.postHandler = postHandler;
    }

    /**
     * Stores the code without notifying the listener, unlike clicks. Codes 1 and 3 only store it;
     * 0 and 4 restore the text field and audio icon, and 4 also calls hideKeyboard; other values
     * change no view.
     */
    public void setInputMode(int state) {
        inputState = state;
        switch (inputState) {
            case 0:
                voiceButton.setImageResource(R.drawable.icon_bottom_chat_audio);
                voiceRecordButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                break;
            case 1:
                break;
            case 2:
                voiceRecordButton.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                voiceButton.setImageResource(R.drawable.icon_bottom_chat_input);
                break;
            case 3:
                break;
            case 4:
                voiceButton.setImageResource(R.drawable.icon_bottom_chat_audio);
                voiceRecordButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.post_widget_layout,
                this);
        voiceButton = (ImageButton) findViewById(R.id.post_voice_btn);
        faceButton = (ImageButton) findViewById(R.id.post_face_btn);
        extraButton = (ImageButton) findViewById(R.id.post_zxh_btn);
        inputEdit = (EditText) findViewById(R.id.post_input_edt);
        voiceRecordButton = (Button) findViewById(R.id.post_voice_record);
        bulletCheckBox = (CheckBox) findViewById(R.id.post_bullet_btn);
        voiceButton.setOnClickListener(clickListener);
        inputEdit.addTextChangedListener(textWatcher);

        extraButton.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        voiceRecordButton.setOnTouchListener(touchListener);
        inputEdit.setOnClickListener(clickListener);
        // Returns false so the field still handles the touch itself; performClick routes the tap
        // into clickListener's inputEdit branch.
        inputEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    inputEdit.performClick();
                }
                return false;
            }
        });
        // Consumes every editor action by returning true, but only the send action posts the text.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                }
                return true;
            }
        });

    }

    /**
     * Inserts at the selection start; with the cursor at 3 in "hello", inserting "X" gives
     * "helXlo", and the text watcher then fires.
     */
    public void insertText(String text) {
        int index = inputEdit.getSelectionStart();
        Editable edit = inputEdit.getText();

        if (edit == null) {
            return;
        }

        edit.insert(index, text);
    }

    public void deleteChar() {
        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
    }

    public void send() {
        sendText();
    }

    public void setOnStateChangedListener(OnPostStateChangeListener listener) {
        this.stateChangedListener = listener;
    }

    public void setRecorderView(VoiceManager.IRecorderView recorderview) {
        this.recorderView = recorderview;
    }

    /**
     * Returns early when the bind-phone dialog is shown. Blank content is dropped; otherwise the
     * text goes to postHandler with 10 as the first argument when the bullet box is on, else 0.
     * The field is not cleared here.
     */
    final void sendText() {
        if(checkPhoneBound()){
            return;
        }
        String content = inputEdit.getEditableText().toString();

        if (content == null || content.trim().length() == 0) {
            return;
        }

        if (bulletChecked) {
            postHandler.handlePostMessage(10, content,
                    0);
        } else {
            postHandler.handlePostMessage(0, content, 0);
        }

    }

    /**
     * Type 0 hides the voice and extra buttons; type 4 hides them too and shows the bullet
     * checkbox restored from preferences; other types change no views, so buttons hidden by an
     * earlier call stay hidden.
     */
    public void setPostType(int type) {
        postType = type;
        switch (postType) {
            case 0:
                voiceButton.setVisibility(View.GONE);
                extraButton.setVisibility(View.GONE);
                break;
            case 4:
                voiceButton.setVisibility(View.GONE);
                extraButton.setVisibility(View.GONE);

                bulletCheckBox.setVisibility(View.VISIBLE);
                bulletChecked = SharedPreferenceHelper.getBoolean("bullet_checked", false);
                // Checked before the listener is attached, so restoring the stored value neither
                // writes it back nor triggers the listener's updateHint.
                bulletCheckBox.setChecked(bulletChecked);
                bulletCheckBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                bulletChecked = isChecked;
                                // Each toggle persists the choice, so the next type-4 widget
                                // starts with it.
                                SharedPreferenceHelper.putBoolean("bullet_checked", bulletChecked);
                                updateHint();
                            }
                        });
                updateHint();
                break;
            default:
                break;
        }
    }

    /**
     * With the bullet box on, the hint shows the per-message price zDanPrice from StategyManager's
     * config; if no config is loaded the current hint is left unchanged.
     */
    final void updateHint() {
        if (bulletChecked) {
            SysextConfigData conf = StategyManager.getInstance().getConf();
            if (conf == null) {
                return;
            }
            inputEdit.setHint("开启弹幕，" + conf.zDanPrice + "钻石/条");
        } else {
            inputEdit.setHint("说点儿什么吧...");
        }
    }

    public String getEditText() {

        return inputEdit.getText().toString();
    }

    /**
     * Setting text fires the watcher, then the cursor moves to the end; setting "abc" leaves it at
     * 3.
     */
    public void setEditText(String s) {
        inputEdit.setText(s);
        Editable text = inputEdit.getText();
        inputEdit.setSelection(text.length());//设置光标的位置
    }

    public void setVoiceManager(VoiceManager vm) {
        voiceManager = vm;
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Derived from the record button's visibility rather than inputState, so only a view left in
     * state 2 yields VOICE.
     */
    public String getState() {
        String state = "TEXT";
        if (voiceRecordButton.getVisibility() == VISIBLE) {
            state = "VOICE";
        }
        return state;
    }

    /**
     * Only VOICE changes anything; any other string, including TEXT, keeps the current mode.
     */
    public void setState(String state) {
        if ("VOICE".equals(state)) {
            setInputMode(2);
        }
    }

    /**
     * Ignores touches while no recorder view is set; apart from the rejected press it returns
     * false.
     */
    public OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (recorderView == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only post types 2, 3 and 5 record; other types show a reminder toast and
                    // consume the press.
                    if (postType != 2
                            && postType != 3
                            && postType != 5) {
                        BdUtilHelper.showToastRes(TbadkApplication.getInstance(),
                                R.string.post_voice_remind);
                        return true;
                    }
                    recorderView.setState(0);
                    voiceRecordButton.setText(TbadkApplication.getInstance().getString(
                            R.string.post_voice_release));
                    // A missing record permission is only reported by toast; recording is started
                    // either way.
                    if (!BdUtilHelper.getHasRecordAudioPermission()){
                        BdUtilHelper.showToast(getContext(),"需要获取录音权限！");
                    }
                    voiceManager.startRecord(recorderView, -1);
                    // The recorder view's finish callback stops the recording; it is cleared again
                    // on release.
                    recorderView.setOnFinish(new Runnable() {
                        @Override
                        public void run() {
                            voiceManager.stopRecord();

                        }
                    });
                    break;
                case MotionEvent.ACTION_MOVE:
                    // sliding up past the button switches to "release to cancel"
                    if (event.getY() < -50) {
                        recorderView.setState(1);
                    } else {
                        recorderView.setState(0);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    voiceRecordButton.setText(TbadkApplication.getInstance().getString(
                            R.string.post_voice_press));
                    // getY is relative to the button, so negative values lie above it: releasing
                    // at y = -80 cancels, while y = -20 stops and keeps the recording.
                    if (event.getY() < -50) {
                        voiceManager.cancelRecord();
                        recorderView.onCancelRecord();
                    } else {
                        voiceManager.stopRecord();
                    }
                    recorderView.setOnFinish(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

	public void showBindPhoneDialog(){
		// No runnable is given for the second button, so declining runs no action of this class.
		DialogHelper.showTwoButtonDialog(getContext(), true, null, "发布内容前，需要先绑定手机号", new Runnable() {
			@Override
			public void run() {
				// Opens the phone-number route with force_bind set to false, using this view's
				// context.
				ARouter.getInstance().build("/profile/phonenum").withBoolean("force_bind", false).navigation(getContext()); // ProfileRouter.openPhoneNumBind, which waits in pending
			}
		}, null, "去绑定", "不发了");
	}

	/**
	 * Any login type other than 0 shows the bind dialog and returns true, which makes sendText
	 * abort; type 0 passes.
	 */
	public boolean checkPhoneBound() {
		if (BBAccountMananger.getInstance().getLoginType() != 0){
			showBindPhoneDialog();
			return true;
		}else {
			return false;
		}
	}

}
