/*
 * Serializable holder for one same-IP flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserIp implements Serializable {

	public int bolSameIp;
	
}
