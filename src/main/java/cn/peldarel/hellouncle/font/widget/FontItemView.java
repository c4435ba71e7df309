/*
 * Renders one font row from its FontData. For a font in status 1, it starts that font's download
 * and wires the row's progress bar to it. Rows are built through the one-argument constructor,
 * which inflates the data-binding layout into this view.
 */
package cn.peldarel.hellouncle.font.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.peldarel.adk.data.FontData;
import cn.peldarel.baobao.downloadManager.FontDownloadManager;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.databinding.FontItemLayoutBinding;

public class FontItemView extends RelativeLayout {
    private FontItemLayoutBinding binding;

    private Context context;
    private FontData data;

    public FontItemView(Context context) {
        // Delegates for the super call, then stores the context and inflates font_item_layout
        // attached to this view.
        this(context, null);

        this.context = context;
        binding = DataBindingUtil
                .inflate(LayoutInflater.from(this.context),
                        R.layout.font_item_layout, this,
                        true);
    }

    public FontItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // status: 0 = not downloaded, 1 = downloading, 2 = downloaded
    public void setData(FontData data) {
        this.data = data;
        binding.setFontData(this.data);
        binding.progressBar.setVisibility(this.data.status == 1 ? VISIBLE : GONE);
        // Button and progress bar never show together: status 1 shows only the bar, while 0 and 2
        // show only the button.
        binding.downloadButton.setVisibility(this.data.status != 1 ? VISIBLE : GONE);
        if (this.data.status == 0) {
            binding.downloadButton.setText(context.getString(R.string.font_to_download));
            binding.downloadButton.setBackgroundResource(R.drawable.edit_loding_button);
        } else if (this.data.status == 2) {
            binding.downloadButton.setText(context.getString(R.string.font_has_download));
            // A resource id of 0 removes the background, so a downloaded font shows plain text.
            binding.downloadButton.setBackgroundResource(0);
        } else {
            // Runs on every setData call with status 1, including when a recycled row is rebound;
            // the returned ProgressHandler is then linked to this row's progress bar.
            FontDownloadManager.ProgressHandler h1 = FontDownloadManager.getInstance().startDownload(data);
            binding.progressBar.setHandler(h1);
        }
    }

}
