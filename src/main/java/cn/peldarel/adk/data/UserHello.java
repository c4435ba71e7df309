/*
 * A Serializable type with no fields; it holds no data.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserHello implements Serializable {

}
