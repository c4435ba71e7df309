/*
 * Routed "/main/protocol" screen that shows an agreement text from a raw resource. The intent
 * extra "data" (default 0) picks the content: 0 gives the user protocol title and bb_procotol, and
 * 1 gives the anchor protocol title and anchor_procotol. Any other value leaves the layout's
 * default title but still shows bb_procotol. The text is read line by line in the same way as the
 * help screen.
 */
package cn.peldarel.hellouncle.setting;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.hellouncle.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@Route(path = "/main/protocol")
public class SettingProtocolActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView contentText = null;
    private int protocolType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_protocol_layout);
        loadProtocol();
    }

    private void loadProtocol() {
        // A missing extra yields 0, the user protocol.
        protocolType = getIntent().getIntExtra("data",0);
        titleBar = findViewById(R.id.titlebar);
        contentText = findViewById(R.id.text);
        // Values other than 0 and 1 set no title.
        if(protocolType == 0) {
            titleBar.setText(R.string.user_protocol);
        }else if(protocolType == 1){
            titleBar.setText(R.string.anchor_protocol);
        }
        StringBuilder sb = new StringBuilder(1024);
        BufferedReader reader = null;
        try{
            InputStream is;
            // Only 1 selects the anchor text; everything else falls through to bb_procotol.
            if(protocolType == 1){
                is = getResources().openRawResource(R.raw.anchor_procotol);
            }else{
                is = getResources().openRawResource(R.raw.bb_procotol);
            }

             // Decoded as UTF-8, and each line is re-terminated with "\n" in the loop below.
             reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            String content;
            while ((content = reader.readLine()) != null) {
                sb.append(content).append("\n");
            }
            
        }catch(Exception e){
            // Failures are only logged, and whatever was read so far is still set on the view.
            e.printStackTrace();
        }finally{
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Runs even after an exception, so the view shows partial or empty text rather than
        // staying unset.
        contentText.setText(sb.toString());
    }
    
}
