/*
 * Runs the picture step of group creation. Tapping either the upload button or the head image
 * opens an image picker with request code 4. A picked image is passed to EditPortraitActivity
 * under request code 13, and that activity's result supplies the picture key stored in the shared
 * model and the preview bitmap. Cancelling the editing screen reopens the picker, so the user
 * loops until an image is edited or the picker itself is cancelled.
 */
package cn.peldarel.baobao.group.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.devlib.widget.BBImageView;

public class GroupCreateSecondFragment extends GroupCreateBaseFragment {
    private Button uploadButton = null;
    private BBImageView headView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_create_second, null);
        uploadButton = (Button) view.findViewById(R.id.group_upload_por);
        headView = (BBImageView) view.findViewById(R.id.group_head);
        uploadButton.setOnClickListener(clickListener);
        headView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onSelected(boolean first) {
        super.onSelected(first);
        if (StringHelper.isNotEmpty(model.picKey)) {
            ViewHelper.setEnabled(nextButton, true);
        } else {
            ViewHelper.setEnabled(nextButton, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Shared by both clickable views so that they start the same pick flow.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BdUtilHelper.pickImageFromFragment(GroupCreateSecondFragment.this, 4);
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // Without a returned Uri there is nothing to edit, so the step stays as it
                    // was.
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri != null) {
                        EditPortraitActivity.Companion.startForResult(GroupCreateSecondFragment.this, uri,
                                13, EditPortraitActivity.Companion.defaultOption());
                    } else {
                        BdUtilHelper.showToast(getContext(), "图片载入失败");
                    }
                    break;
                case 13:
                    if (data == null) {
                        return;
                    }
                    // The key is stored even when it is null, replacing any earlier one, and
                    // nextButton is enabled whether or not preview bytes came back.
                    String newKey = data.getStringExtra("key");
                    model.picKey = newKey;
                    byte[] imgData = data.getByteArrayExtra("data");
                    if (imgData != null) {
                        // Decodes the whole array as the preview image.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        headView.setImageBitmap(bitmap);
                    }
                    ViewHelper.setEnabled(nextButton, true);
                    break;

                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 13:
                    // cropping was cancelled, pick an image again
                    BdUtilHelper.pickImageFromFragment(GroupCreateSecondFragment.this, 4);
                    break;
                default:
                    break;
            }
        }
    }
}
