/*
 * Decodes the whole JSON response body into one UserSyncData, held in the inherited data field.
 * The two accessors read the user profile and the group-create info from that object.
 */
package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.data.UserSyncData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class SyncUserInfoMessage extends JsonHttpResponsedMessage<UserSyncData>{

	public SyncUserInfoMessage(int commandId) {
        super(commandId);
    }

	@Override
	public void decodeLogicInBackGround(int resultCode, JSONObject json) throws Exception {
		data = BBJsonUtil.fromJson(
				json.toString(), UserSyncData.class);
	}
	
	/**
	 * Both accessors return null while data is unset, whether before decoding or because fromJson
	 * produced null, so callers must check the result.
	 */
	public UserProfileData getUserData(){
		return (data==null)?null:data.getUser();
	}

	public GroupCreateInfo getGCreateInfo(){
		return (data==null)?null:data.getGCreateInfo();
	}

}
