package cn.peldarel.adk.imageviewer;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.widget.ImageGridWidget;
import cn.peldarel.adk.widget.ImageGridWidgetKt;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A whisper's picture tapped (its picture grid, /base/image_gallery): the pictures open at the one
 * tapped, the title follows the page; opened with no pictures, the gallery closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    @Test
    public void aTappedPictureOpensThePicturesAtItAndPagesBetweenThem() throws Exception {
        StandInServer.ensureStarted();
        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<PhotoWallItemData> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            StandInServer.putFile("gallery" + i + ".jpg", jpeg.toByteArray());
            pictures.add(new PhotoWallItemData(i, "http://pic.example/__standin/file/gallery" + i + ".jpg"));
        }
        ImageGridWidget grid = new ImageGridWidget(feed);
        feed.setContentView(grid);
        ImageGridWidgetKt.bindImageList(grid, pictures);
        // Binding lays out cells later, so the test waits until there is one child per picture.
        waitFor(() -> grid.getChildCount() == 2);

        // Tapping index 1 opens the gallery at the second picture, which is why the title first
        // reads "2/2".
        grid.getChildAt(1).performClick();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // The title bar keeps its text view in a private field named `titleView`, read here by
        // reflection.
        TextView title = ReflectionHelpers.getField(gallery.binding.titleBar, "titleView");
        ViewPager pager = gallery.binding.viewPager;
        assertEquals("2/2", title.getText().toString());
        // Both pages must have a drawable, which shows each picture was downloaded and decoded.
        waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        // Moving to page 0 changes the title at once to "1/2", without idling the looper.
        pager.setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());

        // The route is called with no picture list, so the gallery built from it finishes during
        // setup.
        ARouter.getInstance().build("/base/image_gallery").navigation(feed);
        assertTrue(Robolectric.buildActivity(ImageGalleryActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get().isFinishing());
    }
}
