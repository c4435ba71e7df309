/*
 * Checks two widgets, each on a BaseActivity built by Robolectric. CustomDatePicker clamps a
 * requested date into its start-to-end range and reports it through its ResultHandler when the
 * select button is clicked. ImageGridWidget refuses images beyond getMMaxNum and picks its grid
 * span from the image count.
 */
package cn.peldarel.adk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.PhotoWallItemData;

@RunWith(RobolectricTestRunner.class)
public class ImageGridAndDatePickerTest {

    /**
     * Builds count items with ids 0 to count-1 and paths such as /sdcard/0.jpg; the files
     * themselves are never read here.
     */
    private static List<PhotoWallItemData> images(int count) {
        List<PhotoWallItemData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new PhotoWallItemData(i, "/sdcard/" + i + ".jpg"));
        }
        return list;
    }

    private static ImageGridWidget grid() {
        return new ImageGridWidget(Robolectric.buildActivity(BaseActivity.class).setup().get());
    }

    @Test
    public void datePickerAnswersADateInsideItsRange() {
        // A one-element array lets the anonymous handler hand its answer back to the test.
        final String[] result = new String[1];
        CustomDatePicker picker = new CustomDatePicker(Robolectric.buildActivity(BaseActivity.class).setup().get(),
                new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        result[0] = time;
                    }
                }, "1950-01-01", "2020-06-15");
        // With the specific time off, the answer is a bare yyyy-MM-dd date.
        picker.showSpecificTime(false);
        // 1940-03-03 lies before the 1950-01-01 start, so the picker answers the start; 2021-01-31
        // lies after the 2020-06-15 end, so it answers the end.
        picker.show("1940-03-03");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertEquals("1950-01-01", result[0]);
        picker.show("2021-01-31");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertEquals("2020-06-15", result[0]);
    }

    @Test
    public void gridTakesNoMoreThanMaxNumImages() {
        ImageGridWidget grid = grid();
        for (PhotoWallItemData item : images(grid.getMMaxNum())) {
            assertTrue(grid.addImage(item));
        }
        // Once the grid is full, addImage answers false and the size stays at the maximum.
        assertFalse(grid.addImage(new PhotoWallItemData(9, "/sdcard/9.jpg")));
        assertEquals(grid.getMMaxNum(), grid.getMData().size());
    }

    @Test
    public void oneImageFillsTheRowFourGoTwoByTwoOthersThreeInARow() {
        ImageGridWidget grid = grid();
        // Pairs of image count and expected span: 1 gives 1, 4 gives 2 (two by two), and 5 gives
        // 3; bindImageList is the Kotlin top-level function called on the grid.
        int[][] countAndSpan = {{1, 1}, {4, 2}, {5, 3}};
        for (int[] c : countAndSpan) {
            ImageGridWidgetKt.bindImageList(grid, images(c[0]));
            assertEquals(c[1], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(c[0], grid.getMData().size());
        }
    }
}
