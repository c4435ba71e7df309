package cn.peldarel.adk.data;

import java.io.Serializable;

public class CertInfoBaobao implements Serializable {

    /** 0 not certified, 1 in review, 2 certified. */
    public int certStatus;
}
