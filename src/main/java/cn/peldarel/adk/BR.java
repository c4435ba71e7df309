/*
 * Defines integer constants numbered 0 through 25 in alphabetical order of their names, plus a
 * bindingId set in a static initializer. Each constant's value is its position, so inserting a
 * name shifts every later value.
 */
package cn.peldarel.adk;

public class BR {

    // The ids the binding classes and DataBinderMapperImpl's BR table use, by position in that table.
    public static final int _all = 0;
    public static final int chat = 1;
    public static final int data = 2;
    public static final int family = 3;
    public static final int fm = 4;
    public static final int group = 5;
    public static final int groupchat = 6;
    public static final int isComparing = 7;
    public static final int isRight = 8;
    public static final int isVisible = 9;
    public static final int item = 10;
    public static final int mode = 11;
    public static final int msg = 12;
    public static final int otheruser = 13;
    public static final int paper = 14;
    public static final int poi = 15;
    public static final int question = 16;
    public static final int red = 17;
    public static final int redUser = 18;
    public static final int replylist = 19;
    public static final int result = 20;
    public static final int sysInitData = 21;
    public static final int tip = 22;
    public static final int type = 23;
    public static final int updateData = 24;
    public static final int user = 25;

    /**
     * bindingId is a blank final assigned in the static block, so it is not a compile-time
     * constant and callers read it at run time instead of inlining it. Its value, 2, equals that
     * of data.
     */
    public final static int bindingId;

    static {
        bindingId = 2;
    }

}
