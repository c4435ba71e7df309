/*
 * Renders one row of a music list from the MusicData given to setData: the track name, a
 * play-state icon and a status label. The name colour and the icon depend on whether the track's
 * id equals Config.MusicConfig.curMusicId, combined with the track's type and isPlaying flag. The
 * label's text and style depend only on the type. Tapping the label asks MusicManager to play or
 * download, but only for type 0, and setData must run before any tap because the click handler
 * reads musicData.
 */
package cn.peldarel.hellouncle.music.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.MusicData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.music.MusicManager;

public class MusicItemView extends LinearLayout {

    private ImageView playStateIcon;
    private TextView musicNameView;
    private TextView stateView;
    private boolean isCurrent;
    private Context context;

    private MusicData musicData;

    public MusicItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent attaches the layout's children directly, so the
        // findViewById calls below locate them.
        inflater.inflate(R.layout.music_list_item_layout, this);
        playStateIcon = findViewById(R.id.play_state);
        musicNameView = findViewById(R.id.music_name);
        stateView = findViewById(R.id.music_state);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onStateClicked();
            }
        });

        // The view stores itself as its plain tag, so code that holds only the View can get this
        // instance back.
        setTag(this);
    }

    public void onStateClicked() {
        // Rows of any type other than 0 return without contacting MusicManager.
        if (musicData.type != 0) {
            return;
        }
        MusicManager.getInstance().playOrDownload(musicData);
    }

    public void setData(MusicData data) {
        musicData = data;
        // The data is stored under R.id.data, a keyed tag, so it does not overwrite the plain tag
        // set in initView.
        this.setTag(R.id.data, musicData);
        if (musicData != null) {
            // An empty name leaves the previous text in place, which matters when setData is
            // called again with different data.
            if (StringHelper.isNotEmpty(musicData.musicName)) {
                musicNameView.setText(musicData.musicName);
            }
        }

        // The current id is read only when setData runs, so a later change to it shows only after
        // the next setData call.
        if (musicData.musicId == Config.MusicConfig.curMusicId) {
            isCurrent = true;
        } else {
            isCurrent = false;
        }


        if (isCurrent) {
            musicNameView.setTextColor(context.getResources().getColor(R.color.music_green));
        } else {
            musicNameView.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
        }
        // Visibility is reset first because an earlier type 3 binding may have hidden the icon.
        playStateIcon.setVisibility(VISIBLE);
        // Current rows of type 2 or 3 show the selected icon, and current, playing rows of type 0
        // or 1 show pause; other type 3 rows hide the icon but keep its space, and all remaining
        // rows show play. For example, a non-current type 1 row with isPlaying true still shows
        // play.
        if (isCurrent && (musicData.type == 3 || musicData.type == 2)) {
            playStateIcon.setImageResource(R.drawable.icon_xiaosp_music_add_select);
        } else if (isCurrent && musicData.isPlaying && (musicData.type == 0 || musicData.type == 1)) {
            playStateIcon.setImageResource(R.drawable.icon_xiaosp_music_add_pause);
        } else {
            if (musicData.type == 3) {
                playStateIcon.setVisibility(INVISIBLE);
            } else {
                playStateIcon.setImageResource(R.drawable.icon_xiaosp_music_add_play);
            }
        }
        updateStateView();
    }

    /**
     * Types outside 0 to 3 leave the label exactly as it was.
     */
    public void updateStateView() {
        switch (musicData.type) {
            case 0:
                stateView.setText(context.getResources().getString(R.string.font_to_download));
                stateView.setTextColor(context.getResources().getColor(R.color.white));
                stateView.setBackgroundResource(R.drawable.but_green_25_n);
                break;
            case 1:
                stateView.setText(context.getResources().getString(R.string.font_has_download));
                stateView.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
                // Resource 0 removes any background left over from a type 0 binding.
                stateView.setBackgroundResource(0);
                break;
            case 2:
                stateView.setText(musicData.tag);
                stateView.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
                stateView.setBackgroundResource(0);
                break;
            case 3:
                // No text colour is set here, so the colour from the previous binding stays.
                stateView.setText("");
                stateView.setBackgroundResource(0);
                break;
        }

    }
}
