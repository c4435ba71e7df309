/*
 * Exercises the signed-in user's own profile and the fans and friends lists reached from it.
 * Users, follows and a viewer record are set up through the same Retrofit services the app uses.
 * The first test builds three accounts and switches between them with as, so each request runs as
 * the uId made current last. The second test drives RecyclerLogicDelegate directly, using two
 * PublishSubjects to control when a refresh page and a load-more page arrive. row and followButton
 * locate a user's row and force a layout so its follow button exists.
 */
package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserListResponse;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.ProfileService;
import cn.peldarel.baobao.personal.MyFansListActivity;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.data.IPage;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;
import cn.peldarel.yidou.common.sugar.RecyclerLogicDelegate;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Own profile (PersonalActivity) with its viewers, then its fans and friends lists, as the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRelationsTest {
    private final CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
    private final ProfileService follows = RetrofitClient.INSTANCE.getRetrofit().create(ProfileService.class);

    @Test
    public void ownProfileFansAndFriendsFollowTheServer() throws Exception {
        StandInServer.ensureStarted();
        String bea = user("13700000061", "Bea");
        String cid = user("13700000062", "Cid");
        String ann = user("13700000060", "Ann");
        as(bea);
        // Bea and Cid follow Ann, giving Ann two fans; Ann follows Bea back, so Bea starts as a
        // friend and Cid does not.
        await(follows.addWhisper(ann));
        as(cid);
        await(follows.addWhisper(ann));
        // Cid's visit to Ann is the single entry the viewer list on Ann's profile waits for.
        await(service.viewerRecord(ann, 126));
        // The account is left on Ann, so the screens below show Ann's profile and lists.
        as(ann);
        await(follows.addWhisper(bea));

        Application app = RuntimeEnvironment.getApplication();
        PersonalActivity.startPersonalActivity(app, 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The profile is a fragment inside PersonalActivity, found by its container id.
        ProfileFragment profile = (ProfileFragment) personal.getSupportFragmentManager().findFragmentById(R.id.person_fragment);
        waitFor(() -> "Ann".equals(String.valueOf(profile.mBinding.nicknameText.getText())));
        waitFor(() -> profile.mBinding.viewerList.getAdapter().getItemCount() == 1);

        profile.mBinding.fansLayout.performClick();
        MyFansListActivity fans = Robolectric.buildActivity(MyFansListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> fans.delegate.getAdapter().getItemCount() == 2);
        // Unfollowing Bea asks first; cancelling keeps her followed.
        followButton(fans.binding.list, row(fans.delegate, bea)).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel must send no unfollow; the friend count below reaches 2 only if Bea is still
        // mutual alongside Cid.
        ask.findViewById(cn.peldarel.adk.R.id.cancel).performClick();
        // Following Cid back makes him a friend.
        followButton(fans.binding.list, row(fans.delegate, cid)).performClick();
        // Friendship is read from the server rather than the screen, as the follow request
        // completes asynchronously.
        waitFor(() -> await(service.myFriendList()).getUserList().getUserNum() == 2);

        profile.mBinding.friendLayout.performClick();
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> friends.delegate.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aRefreshDuringALoadMoreDropsTheOldNextPage() {
        // Publish subjects emit only when the test calls onNext, so the test alone fixes the order
        // in which the pages arrive.
        PublishSubject<UserListResponse> refreshed = PublishSubject.create();
        PublishSubject<UserListResponse> more = PublishSubject.create();
        RecyclerLogicDelegate<UserProfileData> delegate = new RecyclerLogicDelegate<UserProfileData>(
                new CommonRecyclerView(Robolectric.buildActivity(BaseActivity.class).setup().get()),
                new CommonRecyclerViewAdapter<>(new ArrayList<>())) {
            @Override
            public PublishSubject<UserListResponse> createRefreshObservable() {
                return refreshed;
            }

            @Override
            public PublishSubject<UserListResponse> createLoadMoreObservable(IPage<? extends UserProfileData> page) {
                return more;
            }
        };
        refreshed.onNext(page());
        // The load-more request is now outstanding on more.
        delegate.loadMore();
        // Pulled again before the second page came: that page belongs to the old list.
        delegate.refresh(true);
        refreshed.onNext(page());
        // The old next page arrives after the new first page; had it been appended, the list would
        // hold 2 items instead of 1.
        more.onNext(page());
        Assert.assertEquals(1, delegate.getAdapter().getData().size());
    }

    private static UserListResponse page() {
        // One empty UserProfileData makes each page exactly one row, which is what the size check
        // counts.
        return new UserListResponse(new UserList(1, new LinkedList<>(Collections.singletonList(new UserProfileData())), 1, "flId", "1"));
    }

    private String user(String telNum, String nickName) throws Exception {
        String uId = phoneLogin("+86", telNum);
        as(uId);
        // The nickname is set right after login so the profile header has a name to wait for.
        await(service.uUpdate(nickName, 1, null, null));
        return uId;
    }

    private static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    /**
     * Linear search of the adapter by uId; a missing user fails the test with an AssertionError
     * rather than returning an index.
     */
    private static int row(RecyclerLogicDelegate<UserProfileData> delegate, String uId) {
        for (int i = 0; i < delegate.getAdapter().getItemCount(); i++) {
            if (uId.equals(delegate.getAdapter().getItem(i).userBase.uId)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + uId);
    }

    private static View followButton(RecyclerView list, int position) {
        // The explicit measure and layout at 1080 by 1920 run the pass that binds the row, so
        // findViewHolderForAdapterPosition can return its holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.follow_btn);
    }
}
