/*
 * Response to a position sync that parses positionInfo and gps from the reply JSON into one
 * PositionData, which getData returns.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.core.data.GpsData;
import cn.peldarel.adk.core.data.PositionData;
import cn.peldarel.adk.core.data.PositionInfoData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

//同步地址map
public class SyncPositionRsponseMessage extends
		JsonHttpResponsedMessage<PositionData> {


	public SyncPositionRsponseMessage( int cmd) {
		super( cmd);
	}


	/**
	 * Created up front, so getData returns a non-null object even when the reply had no JSON; its
	 * fields then stay unset.
	 */
	private PositionData mData = new PositionData();

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject json)
			throws Exception {
		if (json == null) {
			return;
		}
		mData.positionInfo = BBJsonUtil.fromJson(json.optString("positionInfo"),PositionInfoData.class);
		//可能返回gps地址
		mData.gps = BBJsonUtil.fromJson(json.optString("gps"),GpsData.class);
	}

	@Override
	public PositionData getData() {
		return mData;
	}

}
