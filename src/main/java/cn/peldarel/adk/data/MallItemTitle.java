package cn.peldarel.adk.data;


/**
 * A section heading placed among the coin items of a list.
 */
public class MallItemTitle extends MallItem {

    public String title;
}
