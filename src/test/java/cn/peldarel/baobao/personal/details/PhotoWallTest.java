package cn.peldarel.baobao.personal.details;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.widget.CommonImageGridWidget;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Photo wall (/profile/detailsedit): a picture picked from the album joins the wall; a cancelled pick adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {

    @Test
    public void aPictureFromTheAlbumJoinsTheWall() throws Exception {
        logInApp("13755500031");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/profile/detailsedit")
                .withSerializable("data", BBAccountMananger.getInstance().getUserProfile()).navigation(app);
        ProfileDetailsEditActivity edit = Robolectric.buildActivity(ProfileDetailsEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);

        pick(edit, null);
        waitFor(() -> true);
        assertEquals(0, await(service.uProfile(null, 100)).getUser().userBase.photoList.size());
        File photo = new File(app.getCacheDir(), "wall.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(edit, Uri.fromFile(photo));
        waitFor(() -> edit.mUser.userBase.photoList != null && edit.mUser.userBase.photoList.size() == 1);
        assertEquals(1, await(service.uProfile(null, 100)).getUser().userBase.photoList.size());
        assertEquals(1, edit.mBinding.imageGrid.getMData().size());
    }

    /** Taps add, then the album, and answers the album with uri (null: the pick is cancelled). */
    private static void pick(ProfileDetailsEditActivity edit, Uri uri) throws Exception {
        CommonImageGridWidget grid = edit.mBinding.imageGrid;
        grid.addImage.getRoot().performClick();
        grid.mImageAddBinding.galleryText.performClick();
        ShadowActivity shadow = shadowOf(edit);
        Intent album = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadow.receiveResult(album, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
    }
}
