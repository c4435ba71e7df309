/*
 * Serializable per-user room state: price, status, gain numbers and int host and hot flags.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserVRoom implements Serializable {

	public int price;
	public int status;
	public int connPct;
	public int hasGain;
	public int giftTtGainNum;
	public int isHost;
	public int isHot; // 是否是好色主播
    public int hotNum; // 好色度
    public int liveNum; // 活跃度

}
