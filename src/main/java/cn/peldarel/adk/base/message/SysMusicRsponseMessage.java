/*
 * Response that reads the musicList array from the reply JSON into a LinkedList of MusicListData,
 * returned by getData.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.data.MusicListData;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONObject;

public class SysMusicRsponseMessage extends JsonHttpResponsedMessage<LinkedList<MusicListData>> {

    public SysMusicRsponseMessage(int cmd) {
        super(cmd);
    }

	private LinkedList<MusicListData> musicList;


    @Override
	public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic element type at runtime, which Gson
        // needs to build MusicListData items instead of untyped maps.
        Type listType = new TypeToken<LinkedList<MusicListData>>() {}.getType();
        musicList = (LinkedList<MusicListData>) BBJsonUtil.fromJson(json.optString("musicList"),listType);
	}

	@Override
	public LinkedList<MusicListData> getData() {
		return musicList;
	}

}
