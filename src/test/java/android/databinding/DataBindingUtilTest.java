/*
 * Exercises DataBindingUtil on generated bindings: setContentView places a layout in the
 * activity's content frame, an included layout gets its own binding reached through the parent's,
 * and a layout with no generated binding yields null. Each test applies bindings with
 * executePendingBindings instead of waiting for the looper.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.peldarel.adk.data.SchoolData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.databinding.SearchItemHeadBinding;
import cn.peldarel.adk.databinding.UserApplyFriendBinding;
import cn.peldarel.baobao.chat.databinding.FriendApplyLayoutBinding;
import cn.peldarel.hellouncle.R;

@RunWith(RobolectricTestRunner.class)
public class DataBindingUtilTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fresh, fully set-up activity for each test, so no content view carries over between
        // tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void setContentViewBindsTheShownLayoutAndAVariableReachesItsView() {
        SearchItemHeadBinding binding = DataBindingUtil.setContentView(activity, R.layout.search_item_head);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The binding's root must be the view placed directly in android.R.id.content.
        assertSame(content.getChildAt(0), binding.getRoot());

        binding.setData(new SchoolData("Northfield High"));
        // Applies the variable now rather than on the next frame.
        binding.executePendingBindings();
        assertEquals("Northfield High", binding.schoolName.getText().toString());
    }

    @Test
    public void anIncludedLayoutIsBoundThroughItsParent() {
        FriendApplyLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.friend_apply_layout, null, false);
        // The included layout's root sits directly under the parent's root.
        assertTrue(binding.userApplyFriend.getRoot().getParent() == binding.getRoot());

        UserProfileData profile = new UserProfileData();
        // The test assumes a new UserProfileData already holds a userBase to write the nickname
        // into.
        profile.userBase.nickName = "Ada";
        // The variable is set on the included binding, yet the parent's executePendingBindings is
        // enough to apply it.
        binding.userApplyFriend.setUserProfile(profile);
        binding.executePendingBindings();
        assertEquals("Ada", binding.userApplyFriend.nickNameView.getText().toString());
    }

    @Test
    public void aLayoutThatNoBindingHandlesGivesNull() {
        // A platform layout with no binding class behind it.
        assertNull(DataBindingUtil.inflate(LayoutInflater.from(activity), android.R.layout.simple_list_item_1, null, false));
    }
}
