/*
 * The two request methods; ZXHttpClient puts GET parameters in the query and POST parameters in a
 * body.
 */
package cn.peldarel.devlib.network;

public class ZXHttpConfig {

    public enum HTTP_METHOD {
        HTTP_GET,
        HTTP_POST
    }
}
