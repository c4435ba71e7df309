/*
 * Backs a ListView with the tracks of one MusicListData, each row a MusicItemView filled through
 * setData. The count and items come straight from the list's music, and the list is empty when
 * either the list or its music is null.
 */
package cn.peldarel.hellouncle.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.MusicData;
import cn.peldarel.adk.data.MusicListData;
import cn.peldarel.hellouncle.music.widget.MusicItemView;

public class MusicListAdapter extends BaseAdapter {

    private MusicListData musicList;
    private Context context;
    public MusicListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swapping the list redraws at once.
     */
    public void setMusicList(MusicListData list) {
        musicList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (musicList == null || musicList.music == null) {
            return 0;
        }
        return musicList.music.size();
    }

    @Override
    public Object getItem(int position) {
        if (musicList == null || musicList.music == null) {
            return null;
        }
        return musicList.music.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicData musicData = (MusicData) getItem(position);
        MusicItemView musicItemView;
        View returnView;
        if (convertView == null) {
            musicItemView = new MusicItemView(context);
            returnView = musicItemView;
        } else {
            // A recycled row's MusicItemView is read from the row's tag, so a MusicItemView must
            // carry itself as its tag.
            musicItemView = (MusicItemView) convertView.getTag();
            returnView = convertView;
        }
        musicItemView.setData(musicData);
        return returnView;
    }
}
