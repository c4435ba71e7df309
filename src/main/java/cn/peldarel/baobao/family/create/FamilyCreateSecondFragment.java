/*
 * Second page of family creation, which sets the family picture. The upload button opens an image
 * picker with request 4. A picked image, or a result under request 3, is passed to the portrait
 * editor under request 13. The editor's result supplies the picture key and a compressed preview.
 * The key goes into the shared model, and on each page selection the next button is enabled only
 * when that key is non-empty. Cancelling the editor reopens the picker, so the user goes back to
 * choosing an image.
 */
package cn.peldarel.baobao.family.create;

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
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.devlib.widget.BBImageView;

import java.io.File;

public class FamilyCreateSecondFragment extends FamilyCreateBaseFragment {

    private String pendingPicPath;
    Button uploadButton = null;
    private BBImageView headView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.family_create_second, null);
        uploadButton = (Button) view.findViewById(R.id.group_upload_por);
        headView = (BBImageView) view.findViewById(R.id.group_head);
        uploadButton.setOnClickListener(uploadClickListener);

        return view;
    }

    /**
     * This is a field initializer, so it is assigned before onCreateView hands it to the button.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == uploadButton) {
                BdUtilHelper.pickImageFromFragment(FamilyCreateSecondFragment.this, 4);
            }
        }
    };

    @Override
    public void onPageSelected(boolean isSelect) {
        super.onPageSelected(isSelect);
        if (StringHelper.isNotEmpty(model.picKey)) {
            ViewHelper.setEnabled(nextButton, true);
        } else {
            ViewHelper.setEnabled(nextButton, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than OK and CANCELED are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3: {
                    // A null result is replaced by an empty Intent so that the fallback to the
                    // pending file path below still runs.
                    if (data == null) {
                        data = new Intent();
                    }

                    Uri uri = null;
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else {
                        // When the result carries no Uri, the pending path is used if its file
                        // exists. The path is cleared after one use so that a later result cannot
                        // reuse it. If neither source yields a Uri, the editor is still started
                        // with null.
                        if (StringHelper.isNotEmpty(pendingPicPath)) {
                            File src = BdFileHelper.getFile(pendingPicPath);
                            if (src.exists()) {
                                uri = Uri.fromFile(src);
                            } else {
                                uri = null;
                            }
                            pendingPicPath = null;
                        }
                    }

                    EditPortraitActivity.Companion.startForResult(this, uri, 13, EditPortraitActivity.Companion.getDefaultConfig());
                    break;
                }
                case 4: {
                    if (data == null) {
                        return;
                    }
                    // A result whose Intent has no data falls through to the break and does
                    // nothing.
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            EditPortraitActivity.Companion.startForResult(this, uri, 13, EditPortraitActivity.Companion.getDefaultConfig());
                        } else {
                            BdUtilHelper.showToast(getContext(), "图片载入失败");
                        }
                        return;
                    }
                    break;
                }
                case 13: {
                    if (data == null) {
                        return;
                    }
                    // The key is stored even when the extra is absent, in which case the model's
                    // key becomes null; next is enabled either way.
                    final String picKey = data.getStringExtra("key");
                    model.picKey = picKey;
                    final byte[] compressedSrc = data.getByteArrayExtra("data");

                    // The preview is decoded only when bytes are returned; otherwise the previous
                    // image stays.
                    if (compressedSrc != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(compressedSrc, 0,
                            compressedSrc.length);
                        headView.setImageBitmap(bitmap);
                    }
                    ViewHelper.setEnabled(nextButton, true);
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Only a cancelled editor is handled; cancelling the picker does nothing.
            switch (requestCode) {
                case 13: {
                    BdUtilHelper.pickImageFromFragment(this, 4);
                    break;
                }
            }
        }
    }
}
