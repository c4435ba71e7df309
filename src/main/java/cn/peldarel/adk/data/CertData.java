package cn.peldarel.adk.data;

import java.io.Serializable;

public class CertData implements Serializable {

    public CertInfoAli certInfoAli;

    public CertInfoTel certInfoTel;

    public CertInfoBaobao certInfoBaobao;
}
