/*
 * Binds one recommended user into a row that shows a remind text tag and a portrait. Tapping the
 * portrait opens that user's profile, marked as coming from the super-remind source. The adapter
 * calls setData each time a row is shown or reused, and it stores the user that the click handler
 * reads.
 */
package cn.peldarel.baobao.chat.recommend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.personal.profile.ProfileConfig;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class SuperRemindUserView extends BaseView<UserProfileData> {
    /**
     * Initialized after the BaseView constructor has set view, so the lookups hit the inflated
     * layout.
     */
    private TextView tagView = (TextView) view.findViewById(R.id.tag);

    private BBImageView portraitView = (BBImageView) view.findViewById(R.id.portrait);

    /**
     * A null user returns early and leaves the previous row content. Empty text or portrait
     * clears that part of the row.
     */
    @Override
    public void setData(UserProfileData data) {
        super.setData(data);
        this.data = data;
        if(this.data == null){
            return;
        }
        // This needs both the nested object and non-empty text. Otherwise the tag is blanked, so a
        // reused row does not keep the last user's text.
        if(data.userSuperRemind != null && StringHelper.isNotEmpty(data.userSuperRemind.superRemindShowText)){
            tagView.setText(data.userSuperRemind.superRemindShowText);
        } else {
            tagView.setText("");
        }
        if(data.userBase != null && StringHelper.isNotEmpty(data.userBase.portraitUrl)){
            BBImageLoader.displayImage(portraitView, this.data.userBase.portraitUrl);
        } else {
            // Resource 0 clears the image.
            portraitView.setImageResource(0);
        }
    }

    public SuperRemindUserView(Context context) {
        super(context, R.layout.super_remind_user_layout);
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data field at click time, so a reused row opens whichever user it was
                // last bound to.
                ProfileRouter.INSTANCE.openDetails(SuperRemindUserView.this.context, new ProfileJumpData(data, ProfileConfig.FROM_SUPER_REMIND));
            }
        });
    }
}
