/*
 * Declares no fields; an instance carries nothing beyond its type.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SZRoomWaitData implements Serializable {

}
