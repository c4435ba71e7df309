/*
 * Carries an error record and parsed data for one request; isSuccess is true only when errno is
 * 200, which parsing sets and transport failure replaces with -1.
 */
package cn.peldarel.devlib.network;

public class ZXHttpResponse<T> {
    public ZXErrorData error = new ZXErrorData();
    public T data = null;
    private ZXHttpRequest request = null;

    public ZXHttpResponse(){
    }
    public void setRequest(ZXHttpRequest req) {
        this.request = req;
    }

    public boolean isSuccess() {
        return this.error.errno == 200;
    }
}
