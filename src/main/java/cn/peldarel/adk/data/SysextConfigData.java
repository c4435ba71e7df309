/*
 * Holds a serializable snapshot of system-wide settings: mostly int switch fields, plus prices,
 * intervals, URLs and texts, with no logic of its own. A few fields start from the private
 * defaults declared here, and bolZhibo starts at 1, so an instance that is never filled still
 * carries those values. Every other field starts at 0 or null. zShare is created eagerly, so it is
 * non-null until something replaces it.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SysextConfigData implements Serializable {

    /**
     * Fixed stream version: Java serialization rejects stored instances whose class declares a
     * different value, so changing it stops previously saved objects from being read.
     */
    private static final long serialVersionUID = 2603779559288403523L;

    /**
     * Compile-time constant, so callers that use it get 420 inlined and must be rebuilt if it
     * changes.
     */
    public static final int CHARGE_NOTICE = 420; //notice类型的推送

    /**
     * chatPrice starts at 10 from this constant.
     */
    private static final long DEFAULT_IM_PRICE = 10L;
    /**
     * chatTruthPrice and randomTelPrice both start at 100 from this constant, so changing it moves
     * both.
     */
    private static final long DEFAULT_IM_RANDOM_PRICE = 100L;
    private static final String DEFAULT_IM_TIME_STRING = "24\u5c0f\u65f6";
    private static final String DEFAULT_OFFICIAL_NICKNAME = "官方账号";
    private static final String DEFAULT_OFFICIAL_PURL = "http://pic.example/pic/w/1e4b430c60319a1cd15cc268d";

    public int bolChatVideo;//是否打开视频聊天
    public int bolChatFaceCamera; //是否打开面对面视频
    public int bolGameDice;//是否打开Dice
    public int bolGamePlane;//是否打开PLANE
    public int bolGamePea;//是否打开直播间的个播
    public int bolImGift;//是否允许在单聊中送礼物
    public int bolOpenVod;// 打开扩音录制的开关
    public int bolGroupVideo; // 群是否打开视频聊天
    public int bolGroupFaceCamera;

    public int bolCertificate;
    public int bolCertificateAli;
    public int bolCertificateBaobao;
    public int bolCertificateCommit;
    public int bolCertificatePicInHand;
    public int bolCertificateTel;
    public int bolCertificateZFm;
    public int bolCertificateZFmCommit;
    public int bolCertificateZFmLm;
    public int bolCertificateZhibo;

    public String clientIP;
    public int newExprNotice;

    public int rtcEnable;
    public String rtcId;
    public String rtcGroup;
    public String rtcPlace;

    /**
     * Unlike the other switch fields, this one defaults to 1 instead of 0.
     */
    public int bolZhibo = 1;//是否开启直播
    public int bolVRoomList;//是否打开呢喃PK
    public int bolVRoomAccept;//是否接受同玩者接收挑战
    public int bolDNSCache;//是否启动DNS缓存
    public int bolDistribute;
    public String distributeUrl;//查询TTL的URL
    public int bolMonitor;//是否启动LiveFlow
    public String familyTaskUrl;//家族任务接口URL
    public int familyMsgPTime;//家族消息推送间隔
    public int familyCreateNameLimit;//家族创建时的昵称字数显示
    public int bolVRoomIm;//是否可在私信里面邀请同玩
    public int zDanPrice;//在直播间发布“炸”单的价格
    public int bolGoEvaluate;//是否可显示评分提示框
    public int whisperSyncIntervalWifi;// 私信 wifi下同步时间间隔
    public int whisperSyncIntervalNonWifi;// 私信 非wifi下同步时间间隔
    public int vmsgPollingTime;// 离线消息同步时间间隔
    public int longConnectStrategy;
    public int bolOpenCcpMyHome;// CCP功能是否在个人主页显示
    public int bolOpenCcp;
    public String ccpNoMemberText;// 参与人数为0时提示
    public String ccpNoMemberIconText; // 参与人数为0时提示icon 下的文字
    public int questionVersion; // 所有人信息里每道题的属性版本号

    public int bolCall;
    public int bolYqb;
    public int bolFate;
    public int bolEnablePk;//是否全平台可发起pk

    public int bolChatDare;//是否开启真心话大冒险
    public long chatPrice = DEFAULT_IM_PRICE;
    public long chatTruthPrice = DEFAULT_IM_RANDOM_PRICE;//真心话建议价格
    public int chatDareTimeout;//私聊大冒险超时时间，秒

    public int bolGroupDare;//是否开启群聊真心话大冒险
    public int groupDareTimeout; // 群聊大冒险超时时间，秒

    public String wxLuckyItem;//微信福袋文字
    public int bolOpenApm;//是否打开APM
    public int bolSoftEncode;//是否使用软编码
    public int warnInterval;//报警间隔
    public int warnRtmpLen;//RTMP缓冲多久报警
    public int warnRtcLen;//RTC缓冲多久报警
    public String appDownloadGuide;//下载APP引导
    public int bolAppDownloadGuide;//是否在Hi单聊里显示下载APP引导


    public int bolOpenNewList; // 打开新的排行换肤

    public String yqbText;
    public String yqbUrl;
    public int bolOpenZfm;

    public int bolWxLuckyItem;//是否显示福袋礼物
    public String wxLuckyItemPicUrl;//福袋礼物icon

    public int bolCreateWhisperGuide;//私信加号是否有引导图
    public String createWhisperGuideTopic;//本期的群话题

    public int bolPartnerEarning;//播友收入引导
    public int partnerEarningRate;//播友比例
    public int bolMyEarning;//我的收益提现引导
    public int bolSignGoldCoin;


    public int chatRedMaxCoin;//私信包的最大价值
    public int groupRedMaxCoin; // 群组包
    public int randomDarePrice;//随机私聊大冒险价格

    public int bolMediaHttps;//是否启动MediaHttps
    public int bolHttps;//是否启动Https
    public int giftInterval;//IM发礼物间隔
    public int familyRedMaxCoin;//家族红包最大金额
    public int bolMyEarningWithdraw; //我的收益显示提现
    public long randomTelPrice = DEFAULT_IM_RANDOM_PRICE;//私聊真心话大冒险价格
    /**
     * Per its comment, 1 shows and 2 hides; the default of 0 is neither of those.
     */
    public int topicGuideType;// 1 展示 2 不显示

    public int exchangePrice;//发单奖励金额
    /**
     * The official picture and nickname fall back to the constants above unless something
     * overwrites them.
     */
    public String bbChatPicUrl = DEFAULT_OFFICIAL_PURL;//发单官方头像
    public String bbChatNickName = DEFAULT_OFFICIAL_NICKNAME;//发单官方昵称
    public int bol18Truth;//18不是用真心话
    public String bbChatYUId;//发单官服YUID


    /**
     * Preset to the default text, so it is non-null unless something explicitly sets it to null.
     */
    public String imTimeOutStr = DEFAULT_IM_TIME_STRING;

    public String startPicUrl;
    public String randomTruthShareText;
    public String randomTruthShareUrl;

    /**
     * Serializing this object requires LiveShareData to be Serializable too, because this field is
     * not transient.
     */
    public LiveShareData zShare = new LiveShareData();

}
