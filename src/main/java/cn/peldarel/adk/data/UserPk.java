/*
 * Serializable holder for a PK id; per its comment, above 0 means initiated.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserPk implements Serializable {

	public int pkId;//>0 为发起PK
}
