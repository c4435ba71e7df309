/*
 * Routed "/main/help" screen that shows plain text read from a raw resource. The intent extra
 * "data" sets helpType: 1 gives the feedback title and text, and any other value gives the general
 * help page. The help page also gets a right title-bar action that opens a chat with the account
 * named in the system config. onCreate must set the layout before loadHelpText looks up its views.
 */
package cn.peldarel.hellouncle.setting;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.hellouncle.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@Route(path = "/main/help")
public class SettingHelpActivity extends BaseActivity {
    
    private TitleBar titleBar;
    private TextView contentText = null;
    private int helpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_protocol_layout);
        // With no extra, the value is -1, which takes the help branch.
        helpType = getIntent().getIntExtra("data",-1);
        
        loadHelpText();
    }

    public void loadHelpText() {
        titleBar = findViewById(R.id.titlebar);
        if(helpType == 1){
            titleBar.setText(getResources().getString(R.string.feedback));
        }else{
            // Hard-coded title "帮助" (help), unlike the feedback branch, which uses a string
            // resource.
            titleBar.setText("帮助");
            titleBar.setRightText(R.string.menu_item_help);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The config may not be loaded yet; in that case the tap does nothing.
                    SysextConfigData data = StategyManager.getInstance().getConf();
                    if(data == null){
                        return;
                    }
                    // Builds a minimal profile from the configured chat nickname and id, just
                    // enough to open the conversation.
                    UserProfileData user = new UserProfileData();
                    user.userBase.nickName = data.bbChatNickName;
                    user.userBase.uId = data.bbChatYUId;
                    ChatRouter.INSTANCE.openUserMessage(SettingHelpActivity.this,user,3);
                }
            });
        }
        contentText = findViewById(R.id.text);
        // readLine strips each original line ending and a "\n" is appended instead, so "a\r\nb"
        // becomes "a\nb\n".
        StringBuilder sb = new StringBuilder(1024);
        BufferedReader reader = null;
        try{
            InputStream is;
            if(helpType == 1) {//反馈
                is = getResources().openRawResource(R.raw.withdraw_help);
            }else{
                is = getResources().openRawResource(R.raw.bb_help);
            }
             reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            String content;
            while ((content = reader.readLine()) != null) {
                sb.append(content).append("\n");
            }
        }catch(Exception e){
            // Errors are only logged; any lines appended before the failure are still displayed,
            // and nothing is shown if the read failed at once.
            e.printStackTrace();
        }finally{
            // Closing the reader also closes the wrapped InputStreamReader and raw stream.
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        contentText.setText(sb.toString());
    }
}
