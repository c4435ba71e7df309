/*
 * Serializable record of one charm entry: time, charm amount, gift count and gift id.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserCharmDonate implements Serializable {

	public String time;
	public int charmNum;
	public int giftNum;
	public int giftId;
	
}
