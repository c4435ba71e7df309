/*
 * Serializable medal summary: a count, a list that starts null, and a history URL.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class UserMedal implements Serializable {

	public int medalNum;
	public LinkedList<MedalData> medalList;
	public String historyUrl;
	
}
