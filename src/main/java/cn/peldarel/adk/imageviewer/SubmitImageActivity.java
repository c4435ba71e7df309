/*
 * Hosts the image-sending screen and returns a result. start launches it with the image URI as
 * intent data and a send type. onCreate hands these to the fragment declared in the layout, which
 * finishes with RESULT_OK, the chosen image and the destroy time, or with a cancel code.
 */
package cn.peldarel.adk.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;

public class SubmitImageActivity extends BaseActivity {

    private Uri imageUri = null;
    private SubmitImageFragment fragment = null;

    public static void start(Activity context, Uri imageUri, int requestCode, int sendType){

        Intent i = new Intent(context,SubmitImageActivity.class);
        i.setData(imageUri);
        i.putExtra("type", sendType);
        context.startActivityForResult(i, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_image_layout);
        // The fragment comes from the layout, so initData can configure it right after
        // setContentView. A layout without this id leaves it null.
        fragment = (SubmitImageFragment) this.getSupportFragmentManager().findFragmentById(R.id.image_view_fragment);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        imageUri = intent.getData();
        // A missing type defaults to 2, and only type 1 shows the fake head switch. start never
        // puts bolHideTime, so launches through start keep the time label visible.
        int sendType = intent.getIntExtra("type", 2);
        boolean hideTime = intent.getBooleanExtra("bolHideTime", false);
        if (sendType == 1) {
            fragment.setFakeHeadOption(true);
        } else {
            fragment.setFakeHeadOption(false);
        }
        if (hideTime) {
            fragment.setTimeHidden(true);
        } else {
            fragment.setTimeHidden(false);
        }

        fragment.setImage(imageUri);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED, the same code as the on-screen back button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
