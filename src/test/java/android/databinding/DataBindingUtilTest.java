package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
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

    /**
     * DataBinderMapperImpl waits in src/pending for binding classes whose views are still pending;
     * until then the runtime gets a mapper with the app mapper's entries for these layouts.
     */
    @Before
    public void setUp() throws Exception {
        setMapper(new DataBinderMapper() {
            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
                if (layoutId == R.layout.search_item_head) {
                    return new SearchItemHeadBinding(component, view);
                } else if (layoutId == R.layout.friend_apply_layout) {
                    return new FriendApplyLayoutBinding(component, view);
                } else if (layoutId == R.layout.user_apply_friend) {
                    return new UserApplyFriendBinding(component, view);
                }
                return null;
            }

            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
                return null;
            }

            @Override
            public int getLayoutId(String tag) {
                return 0;
            }

            @Override
            public String convertBrIdToString(int id) {
                return null;
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        setMapper(null);
    }

    private static void setMapper(DataBinderMapper mapper) throws Exception {
        java.lang.reflect.Field field = DataBindingUtil.class.getDeclaredField("sMapper");
        field.setAccessible(true);
        field.set(null, mapper);
    }

    @Test
    public void setContentViewBindsTheShownLayoutAndAVariableReachesItsView() {
        SearchItemHeadBinding binding = DataBindingUtil.setContentView(activity, R.layout.search_item_head);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content.getChildAt(0), binding.getRoot());

        binding.setData(new SchoolData("Northfield High"));
        binding.executePendingBindings();
        assertEquals("Northfield High", binding.schoolName.getText().toString());
    }

    @Test
    public void anIncludedLayoutIsBoundThroughItsParent() {
        FriendApplyLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.friend_apply_layout, null, false);
        assertTrue(binding.userApplyFriend.getRoot().getParent() == binding.getRoot());

        UserProfileData profile = new UserProfileData();
        profile.userBase.nickName = "Ada";
        binding.userApplyFriend.setUserProfile(profile);
        binding.executePendingBindings();
        assertEquals("Ada", binding.userApplyFriend.nickNameView.getText().toString());
    }

    @Test
    public void aLayoutThatNoBindingHandlesGivesNull() {
        assertNull(DataBindingUtil.inflate(LayoutInflater.from(activity), android.R.layout.simple_list_item_1, null, false));
    }
}
