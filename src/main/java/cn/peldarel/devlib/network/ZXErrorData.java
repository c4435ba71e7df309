package cn.peldarel.devlib.network;

import java.io.Serializable;

/**
 * The error part of a server answer: errno 200 is success, errmsg is for developers and usermsg
 * is the text to show the user. Set by the request after the answer (or its failure) arrives.
 */
public class ZXErrorData implements Serializable {

    public int errno;
    public String errmsg;
    public String usermsg;
}
