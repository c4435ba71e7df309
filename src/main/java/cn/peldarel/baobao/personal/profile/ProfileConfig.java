package cn.peldarel.baobao.personal.profile;

public class ProfileConfig {

    /**
     * Page type codes.
     */
    public static int typeA = 100;
    public static int typeB = 101;
    public static int typeC = 102;
    public static int typeD = 103;
    public static int typeE = 104;
    public static int typeF = 105;
    public static int typeG = 106;
    public static int typeH = 107;
    public static int typeI = 108;
    public static int typeJ = 109;
    public static int typeK = 110;
    public static int typeL = 111;
    public static int typeM = 112;
    public static int typeN = 113;
    public static int typeO = 114;
    /**
     * typeP to typeT repeat the values 100 to 104 of typeA to typeE, so comparing by value cannot
     * tell those pairs apart.
     */
    public static int typeP = 100;
    public static int typeQ = 101;
    public static int typeR = 102;
    public static int typeS = 103;
    public static int typeT = 104;

    /** arg of the gift panel's events (2010 refresh, 2014 reset) to the chat that shows it. */
    public static int giftRefreshType = 1;
    public static int giftResetType = 2;

    /** Where a profile was opened from, sent with the profile request (ProfileJumpData.from). */
    public static final int FROM_CHAT = 121;
    public static final int FROM_SUPER_REMIND = 122;
    public static final int SOURCE_GROUP_CHAT = 123;
}
