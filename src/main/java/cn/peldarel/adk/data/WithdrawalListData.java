/*
 * Serializable wrapper around a list of withdrawals plus a separate count.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class WithdrawalListData implements Serializable {

	public LinkedList<WithdrawalData> withdrawal;
	public int withdrawalNum;
}
