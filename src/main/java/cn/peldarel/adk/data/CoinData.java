package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class CoinData implements Serializable {

    public MallList coinList;
    public MallList coinListHigh;
    /** 1 when the user may not buy coins. */
    public int isBan;

    public static class MallList implements Serializable {
        public LinkedList<MallItem> item;
    }
}
