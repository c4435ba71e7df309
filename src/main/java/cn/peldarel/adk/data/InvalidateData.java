/*
 * Declares no fields, so an instance serializes with no state of its own.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class InvalidateData implements Serializable {

}
