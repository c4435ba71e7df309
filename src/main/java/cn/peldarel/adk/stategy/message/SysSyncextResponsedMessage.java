/*
 * Reply for the sync command: the JSON body is turned into SyncextData with BBJsonUtil on the
 * background decode path, and getData returns it; a null body leaves it null.
 */
package cn.peldarel.adk.stategy.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class SysSyncextResponsedMessage extends JsonHttpResponsedMessage {
	public SysSyncextResponsedMessage(int cmd) {
		super(cmd);
	}

	private SyncextData mData;

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject jData) throws Exception {
		if (jData == null) {
			return;
		}

		mData = BBJsonUtil.fromJson(jData.toString(), SyncextData.class);
	}

	@Override
	public SyncextData getData() {
		return mData;
	}

}
