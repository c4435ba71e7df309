package cn.peldarel.baobao.ndkadapter.data;

import java.io.Serializable;

/**
 * A phone-call push from the native library.
 */
public class TelPushData implements Serializable {
}
