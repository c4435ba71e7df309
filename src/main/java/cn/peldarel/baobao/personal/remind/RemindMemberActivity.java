/*
 * Routed screen that inflates its layout, looks up the fragment declared in that layout, reads a
 * serialized WhisperData extra stored under the key "data", and sets the title bar text from a
 * string resource.
 */
package cn.peldarel.baobao.personal.remind;

import android.os.Bundle;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.baobao.profile.R;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/profile/remindmember")
public class RemindMemberActivity extends BaseActivity {

    private RemindMemberFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_member_activity);
        // The fragment comes from the inflated layout, so this lookup only works after
        // setContentView has run.
        fragment = (RemindMemberFragment) getSupportFragmentManager().findFragmentById(R.id.remind_member);
        TitleBar mNavigationBar = (TitleBar) findViewById(R.id.title_bar);
        Bundle bundle = getIntent().getExtras();
        WhisperData data = (WhisperData) bundle.getSerializable("data");
        mNavigationBar.setText(getResources().getString(R.string.personal_remind_hug_u));
    }
}
