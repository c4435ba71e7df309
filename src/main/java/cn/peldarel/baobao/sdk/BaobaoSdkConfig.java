/*
 * Holds two static integer SDK codes, which are zero until something assigns them.
 */
package cn.peldarel.baobao.sdk;

public class BaobaoSdkConfig {

    public static int sdkVersionCode;

    public static int sdkBuildCode;
}
