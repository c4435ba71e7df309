package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserPartner implements Serializable {

    /** Place in the donation ranking; the first three show a crown. */
    public int rank;
    public long num;
}
