package cn.peldarel.hellouncle.submit;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.nearby.NearbyService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Posting a whisper: Send is refused while the post is empty; text with a picture reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitWhisperTest {

    @Test
    public void postTextAndPicture() throws Exception {
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        StandInClient.logInApp("13700000311");
        await(service.uUpdate("Dusk Dan", 2, null, null));
        BBAccountMananger.getInstance().setUserProfile(await(service.uProfile(null, 100)).getUser());
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainRouter.INSTANCE.openSubmitWhisper(from, 0, "");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
        assertFalse(submit.mBinding.titleBar.getRightView().isEnabled());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dusk.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        submit.mBinding.contentText.setText("Dusk over the river");
        submit.mBinding.imagePicker.addImage(new PhotoWallItemData(0, picture.getPath()));
        assertTrue(submit.mBinding.titleBar.getRightView().isEnabled());
        submit.mBinding.titleBar.getRightView().performClick();

        waitFor(submit::isFinishing);
        WhisperData posted = await(RetrofitClient.INSTANCE.getRetrofit().create(NearbyService.class)
                .getWhisperRecList("", null)).getFirstWhisper();
        assertEquals("Dusk over the river", posted.getContent());
        assertNotNull(posted.getPicUrl());
        assertEquals("Dusk Dan", posted.getUser().userBase.nickName);
    }
}
