/*
 * Hosts a RelateFragment from its layout and hands it a tag name and a number. After recreation
 * these come from the saved state; otherwise they come from the launching intent's "data" and
 * "num" extras, with num defaulting to 0. The same two keys are saved again for the next
 * recreation.
 */
package cn.peldarel.hellouncle.home.relate;

import android.os.Bundle;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.hellouncle.R;

public class RelateActivity extends BaseActivity {

    private String dataText = null;
    private int num = 0;
    private RelateFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relate_activity);

        // The layout must provide a RelateFragment under this id before restoreState runs, because
        // restoreState calls it without a null check.
        fragment = (RelateFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle data) {
        if (data != null) {
            dataText = data.getString("data");
            num = data.getInt("num");
        } else {
            dataText = getIntent().getStringExtra("data");
            num = getIntent().getIntExtra("num", 0);
        }
        fragment.setStagInfo(num, dataText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("data", dataText);
        outState.putInt("num", num);

    }
}
