/*
 * Has no fields, so an instance carries no state of its own.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserPea implements Serializable {

}
