/*
 * Shows a user card sent as a chat message. bindData parses the message's JSON content into a
 * UserProfileData and fills the portrait, age, horoscope, career and name. It shows each divider
 * only when the fields on both sides of it have text. Up to four photo thumbnails are filled from
 * the user's photo list. Tapping a thumbnail opens an ImageWallShower over the whole list,
 * starting at that photo. The shower is created on the first tap and then reused for later taps on
 * this view.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.ImageInfo;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.common.widget.ImageWallShower;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.widget.BBImageView;

import java.util.LinkedList;
import java.util.List;

public class CommonVcardMessageItemView extends BaseCommonInnerItemView<MsgData>{

    private BBImageView headView;
    private TextView ageView;
    private TextView nameView;
    private TextView horoscopeView;
    private TextView careerView;
    private View dividerView1;
    private View dividerView2;
    private LinearLayout picsLayout;
    /**
     * Created lazily in the click listener and kept so later taps reuse one shower.
     */
    ImageWallShower imageWall;

    private View divView;

    public CommonVcardMessageItemView(Context context, boolean isFriendMsgLayout) {
        super(context, R.layout.chat_vcard);
        // Kept for the click listener, which builds the ImageWallShower from it.
        this.context = context;
        headView = (BBImageView) rootView.findViewById(R.id.vcard_head);
        ageView = (TextView) rootView.findViewById(R.id.vcard_age);
        nameView = (TextView) rootView.findViewById(R.id.vcard_name);
        horoscopeView = (TextView) rootView.findViewById(R.id.vcard_horoscope);
        careerView = (TextView) rootView.findViewById(R.id.vcard_career);
        dividerView1 = rootView.findViewById(R.id.divider1);
        dividerView2 = rootView.findViewById(R.id.divider2);
        picsLayout = (LinearLayout) rootView.findViewById(R.id.pics);
        divView = rootView.findViewById(R.id.div);
    }

    @Override
    public void bindData(MsgData data) {
        // Rebinding the same object is a no-op; only a different instance is parsed again.
        if (currentData == data) {
            return;
        }
        super.bindData(data);

        UserProfileData user = BBJsonUtil.fromJson(data.content, UserProfileData.class);

        // When the content doesn't parse, every view keeps its previous content and visibility.
        if (user == null) {
            return;
        }

        headView.setSuffix("!umid");
        BBImageLoader.loadImage(headView, user.userBase.portraitUrl);
        ageView.setText(user.userBase.age);
        horoscopeView.setText(user.userBase.horoscope);
        String career = user.userBase.career;
        if (StringHelper.isNotEmpty(career)) {
            // Shows the part after the first '-', e.g. "IT-Engineer" shows "Engineer". A non-empty
            // career with no '-' is shown whole.
            String[] careerParts = career.split("-");
            careerView.setText(careerParts.length > 1 ? careerParts[1] : career);
        } else {
            careerView.setText("");
        }
        nameView.setText(user.userBase.nickName);

        // The first divider shows only when both age and horoscope have text; for example, age
        // "25" with an empty horoscope hides it.
        if (!StringHelper.isNotEmpty(user.userBase.age) || !StringHelper.isNotEmpty(user.userBase.horoscope)) {
            dividerView1.setVisibility(View.GONE);
        } else {
            dividerView1.setVisibility(View.VISIBLE);
        }

        // This check uses the raw career string, so "IT-Engineer" counts as present even though
        // only "Engineer" is shown.
        if (!StringHelper.isNotEmpty(user.userBase.horoscope) || !StringHelper.isNotEmpty(career)) {
            dividerView2.setVisibility(View.GONE);
        } else {
            dividerView2.setVisibility(View.VISIBLE);
        }

        final List<PhotoWallItemData> photoList = user.userBase.photoList;
        // With no photos, the thumbnail row and the divider above it are hidden and the method
        // returns; the thumbnails themselves are left untouched.
        if (photoList == null || photoList.size() == 0) {
            picsLayout.setVisibility(View.GONE);
            divView.setVisibility(View.GONE);
            return;
        }
        picsLayout.setVisibility(View.VISIBLE);
        divView.setVisibility(View.VISIBLE);
        // Expects the pics layout to hold at least four BBImageView children; with two photos,
        // slots 0 and 1 load images and slots 2 and 3 are cleared.
        for (int i = 0; i < 4; i++) {
            BBImageView photoView = (BBImageView) picsLayout.getChildAt(i);

            if (photoList.size() > i) {

                final String photoUrl = photoList.get(i).getPhotoUrl();
                photoView.setSuffix("!wsmall");
                BBImageLoader.loadImage(photoView, photoUrl);

                // Copied into finals so the anonymous listener captures this binding's message id
                // and slot index.
                final long mId = data.mId;
                final int photoIndex = i;

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageWall == null) {
                            imageWall = new ImageWallShower(context);
                        }
                        // Built from the full photo list, not just the four thumbnails, so with
                        // six photos the wall can page through all six; each entry carries the
                        // message id as a string under "mId".
                        LinkedList<ImageInfo> imag = new LinkedList<ImageInfo>();
                        for (PhotoWallItemData info : photoList) {
                            imag.add(new ImageInfo(info.getPhotoUrl(), "mId", String.valueOf(mId)));
                        }

                        imageWall.show(imag, photoIndex);
                    }
                });
            } else {
                // Resource id 0 clears the thumbnail's image.
                photoView.setImageResource(0);
            }
        }
    }
}
