package cn.peldarel.adk.core.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A created order, with what the chosen payment channel needs to pay it.
 */
public class OrderData implements Serializable {

    public String orderId;
    /** Set when the order is paid through WeChat. */
    public WeixinOrder weixin;
    /** Set when the order is paid through Alipay: the signed order string. */
    public String ali;

    /** The fields of WeChat's pay request, under the names of WeChat's unified order. */
    public static class WeixinOrder implements Serializable {
        public String appid;
        public String partnerid;
        public String prepayid;
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
