/*
 * A serializable type with no fields or methods of its own.
 */
package cn.peldarel.common.data;

import java.io.Serializable;

public class ExtraCardList implements Serializable {

}
