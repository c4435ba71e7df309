/*
 * Builds the sending screen and turns its send action into the activity result. onCreateView
 * creates the SubmitImageView, so setImage, setFakeHeadOption, setTimeHidden and getAspectRatio
 * only work after it has run; setImage also installs the send listener. On send, the edited
 * bitmap, if there is one, is saved as a JPEG file whose URI replaces the original. The destroy
 * time picked on screen goes back under key_destory_time.
 */
package cn.peldarel.adk.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adp.lib.util.FileHelper;

import java.io.File;

public class SubmitImageFragment extends BaseFragment {

    SubmitImageView imageView = null;
    private View backButton = null;

    Uri imageUri = null;


    public void setImage(Uri imageUri) {
        imageView.setImage(imageUri);
        imageView.setClickListener(clickListener);
        this.imageUri = imageUri;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imageView.getSendButton()) {
                Bitmap resultDrawable = imageView.getResultBitmap();

                // With no edited bitmap, the URI passed to setImage is returned unchanged.
                if (resultDrawable != null) {
                    // The file is saved at quality 85 and named from the current time in
                    // milliseconds, so two sends within the same millisecond pass the same name.
                    String filePath = FileHelper.saveBitmap("post_pic_" + System.currentTimeMillis() + ".jpg", resultDrawable, 85);
                    File file = new File(filePath);
                    imageUri = Uri.fromFile(file);
                }
                // This is 0 unless a listed time with digits was picked, because setImage resets
                // it from a label that has none.
                int destoryTime = imageView.getDestroyTime();

                Intent i = new Intent();
                i.setData(imageUri);
                i.putExtra("key_destory_time", destoryTime);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        }
    };

    /**
     * A missing preference counts as 1, so the fake head is on by first use. A hidden switch
     * always turns it off here, and leaves the saved preference as it is.
     */
    public void setFakeHeadOption(boolean visible) {
        imageView.setFakeHeadSwitchVisible(visible);
        // the fake head is shown only when it was left on last time
        boolean showFakeLast = (SharedPreferenceHelper.getInt("show_fake_last", 1) == 1) && visible;
        imageView.setFakeHeadVisible(showFakeLast);
    }

    /**
     * Passing true hides the time label; passing false changes nothing.
     */
    public void setTimeHidden(boolean visible) {
        imageView.setTimeHidden(visible);
    }

    /**
     * Returns width over height of the image view. Before layout both are 0, and the result is
     * NaN.
     */
    public float getAspectRatio() {
        return imageView.getAspectRatio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new SubmitImageView(getActivity());
        backButton = imageView.getView().findViewById(R.id.back);
        // Replaces the back listener that SubmitImageView set on the same button; both set
        // RESULT_CANCELED and finish.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        return imageView.getView();
    }

}
