/*
 * Shows the font list and gates each download behind a market-review prompt. Tapping a font with
 * status 0 asks the user to rate the app. Confirming records the position, sets needsRefresh and
 * opens the app's market page. When the activity resumes after that, it reloads the list, marks
 * the chosen font status 1 and hands the list back to the adapter, whose item view then starts the
 * download.
 */
package cn.peldarel.hellouncle.font;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.FontData;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.databinding.FontLayoutBinding;

import java.util.LinkedList;

public class FontActivity extends BaseActivity {

    private FontLayoutBinding binding;
    private FontModel model = null;
    private LinkedList<FontData> fontList;
    private FontAdapter adapter;
    int selectedPosition;
    /**
     * Set only by the dialog's confirm action and consumed once in onResume.
     */
    boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil
                .setContentView(this, R.layout.font_layout);
        model = new FontModel();
        binding.weiboText.setText(Html.fromHtml(getString(R.string.font_weibo)));
        binding.weiboText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BdUtilHelper.openUrl(FontActivity.this, "http://www.weibo.com/foundertype");
            }
        });
        adapter = new FontAdapter(this);
        binding.fontList.setAdapter(adapter);
        // The model fetched the list when it was built, so this call and every later one return
        // that same list.
        fontList = model.getFonts();

        adapter.setFonts(fontList);

        binding.fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showShareDialog(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            fontList = model.getFonts();
            // Setting status 1 on the list element is what makes FontItemView start the download
            // when the adapter rebinds the row.
            fontList.get(selectedPosition).status = 1;

            adapter.setFonts(fontList);
        }
    }

    private void showShareDialog(final int position) {
        // Fonts already downloading (1) or downloaded (2) ignore taps.
        if (fontList.get(position).status != 0) {
            return;
        }

        DialogHelper.showDialogWithButtons(this, null,
                getString(R.string.font_share_title),
                new Runnable() {
                    @Override
                    public void run() {
                        selectedPosition = position;
                        needsRefresh = true;
                        BdUtilHelper.openMarketDetail(FontActivity.this, getPackageName());
                    }
                }, null,
                getString(R.string.market_comment),
                getString(R.string.cancel));
    }
}
