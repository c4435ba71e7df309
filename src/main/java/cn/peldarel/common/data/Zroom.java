package cn.peldarel.common.data;

import java.io.Serializable;

/**
 * A serializable type with no fields or methods of its own.
 */
public class Zroom implements Serializable {

}
