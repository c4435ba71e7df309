package cn.peldarel.devlib.network;

/**
 * Starts the HTTP module of the dev library.
 */
public class HttpInterface {

    public static void init() {
        ZXHttpClient.init();
    }
}
