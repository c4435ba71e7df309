package cn.peldarel.adk.data;

import java.io.Serializable;

public class CertInfoAli implements Serializable {

    /** 0 not certified, 1 in review, 2 certified. */
    public int certStatus;
    /** Sign-in string handed to the Alipay auth call. */
    public String aliInfoStr;
}
