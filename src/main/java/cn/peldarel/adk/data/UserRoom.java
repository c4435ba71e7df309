/*
 * Serializable room summary: type, room id, mode, full flag and info text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserRoom implements Serializable {

	public int type;
	public int zId;//直播间Id
	public int mode;
	public int isFull;
	public String disRoomInfo;
}
