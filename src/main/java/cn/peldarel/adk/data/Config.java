/*
 * Collects the app's shared codes and keys into nested static holder classes, one per feature area
 * such as login, live rooms, games, payment, chat message types and music, so callers compare
 * against named values rather than bare numbers. Most members are compile-time constants.
 * LoginConfig.loginToken, LiveConfig.isLiving, MusicConfig.curMusicId and CertConfig.pageNum are
 * mutable statics: any caller in the process can read or overwrite them. GiftConfig.GIFT_SIZE is
 * the only value read at runtime. Values repeat across holders; 1 is both LoginConfig.TYPE_WEIBO
 * and GoldConfig.FROM_PROFILE, so a code has meaning only together with its holder.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;

public class Config {

    /**
     * Login channel codes run from 1 to 6 and no channel uses 0, so an unset int field never
     * matches a channel.
     */
    public final static class LoginConfig {

        public static final int TYPE_WEIBO = 1;
        public static final int TYPE_WEIXIN = 2;
        public static final int TYPE_QQ = 3;
        public static final int TYPE_PHONENUM = 4;
        public static final int TYPE_WEIXIN_OPEN = 5;
        public static final int TYPE_CALENDAR=6;
        public static final int LOGIN_TIME_OUT = 30000;

        /**
         * A key string, not a channel or flag value.
         */
        public static final String IS_FORCE_LOGOUT = "is_force_logout";
        /**
         * Starts null and stays null until some caller assigns it; because it is static and
         * non-final, every reader in the process sees the same single value.
         */
        public static String loginToken;

    }

    /**
     * STATUS_JUMP is 0, the same value as an unset int, while LOGOUT_STATUS is a key string rather
     * than a status.
     */
    public final static class LogoutStatus {
        public static final int STATUS_JUMP = 0;
        public static final int STATUS_AUTO_LOGOUT = 1;
        public static final int STATUS_MANUAL_LOGOUT = 2;
        public static final String LOGOUT_STATUS = "status_logout";
    }

    public final static class GoldConfig {
        public static final int FROM_PROFILE = 1;           //头像页面下的余额项
        public static final int FROM_DICE_TOAST = 2;        //猜中toast的充值按钮
    }

    public final static class SettingConfig {
        public static final int FROM_NORMAL = 0;
        public static final int FROM_GAIN_PAGE = 1;
    }

    /**
     * Mall source codes start at 101, so none of them equals GoldConfig's 1 or 2.
     */
    public final static class MallConfig {
        public static final int FROM_LUCKY_DIALOG = 101;    //领钻接口，钻石不足
        public static final int FROM_MY_PROFILE_TAB = 102;  //自己空间界面购买
        public static final int FROM_CHAT = 103;            //聊天界面，送礼计划钻石不足弹出
        public static final int FROM_MY_COIN = 104;         //钱包里面
    }

    public final static class GiftConfig {
        /**
         * Computed once, when GiftConfig is first initialized, from the pixel size of
         * R.dimen.default_gap_120, so TbadkApplication.getInstance() must already return the
         * running application by then. A failure there surfaces as ExceptionInInitializerError and
         * leaves the class unusable. The value then stays fixed for the life of the process.
         * Reading only the String constants below does not trigger this initialization, because
         * compile-time constants are copied into the calling code.
         */
        public static final int GIFT_SIZE = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_120);
        public static final String GIFT_SMALL_SUFFIX = "_small";
        public static final String GIFT_BIG_SUFFIX = "_big";
        /**
         * Starts and ends with a slash, so it fits between a base directory and a file name
         * without adding separators.
         */
        public static final String GIFT_PATH = "/.gift/";
    }

    /**
     * Game ids are not in declaration order: PLANE_SHOT is 1, DICE 2 and HIT_PEAS 3. The later
     * groups are separate code sets for the dice flow.
     */
    public final static class GameConfig {

        /**
         * A key whose text equals its own name.
         */
        public final static String WAGER_SELECTED = "WAGER_SELECTED";

        public static final int DICE = 2;
        public static final int HIT_PEAS = 3;
        public static final int PLANE_SHOT = 1;

        /**
         * Dice display statuses are contiguous from 0 to 4.
         */
        public static final int DICE_STATUS_HIDE_DICEICON = 0;
        public static final int DICE_STATUS_PLAY_ANIMATION = 1;
        public static final int DICE_STATUS_SHOW_DICEICON = 2;
        public static final int DICE_STATUS_SHOW_RESULT = 3;
        public static final int DICE_STATUS_SHOW_DIALOG = 4;

        public static final int DICE_OPENING = 1;
        public static final int DICE_OPENED = 2;

        /**
         * Unopened is -1 rather than 0, so an unset int matches none of the three open-state
         * codes.
         */
        public static final int DICE_UNOPEN = -1;

        /**
         * UNGAMBLE is 0, so an unset int result equals DICE_RESULT_UNGAMBLE.
         */
        public static final int DICE_RESULT_UNGAMBLE = 0;
        public static final int DICE_RESULT_SUC = 1;
        public static final int DICE_RESULT_FAIL = 2;
    }

    public final static class LiveConfig {

        /**
         * 300000 equals 5 × 60 × 1000, which matches the five-minute note when the value is read
         * as milliseconds.
         */
        public final static int LIVE_REFRESH_INTER = 300000;  //5分钟
        public final static int LIVE_LATEST_SCROLL_INTER = 1500;       //Latest长列表滚动时提醒最新加入主播
        /**
         * Mutable and shared process-wide; it is false at each process start, and nothing in this
         * class changes it.
         */
        public static boolean isLiving = false;                        //是否直播中
	    /**
	     * 12 * 1000 is still a constant expression and evaluates to 12000.
	     */
	    public final static int LIVE_SYNCLATEST_INTER=12 * 1000;	   //检测最新的间隔time


        //加入直播间来源
        public final static int JOIN_FROM_HOT = 1;      //热门
        /**
         * Source codes are not contiguous: 6, 7, 14 and 15 are unused. JOIN_FROM_OTHER_APP (11)
         * and JOIN_FROM_SCHEME (12) carry the same note yet keep separate values, so a new source
         * has to take a free number.
         */
        public final static int JOIN_FROM_FOLLOW = 2;   //关注
        public final static int JOIN_FROM_LATEST = 3;   //最新
        public final static int JOIN_FROM_PROVINCE = 4; //同省
        public final static int JOIN_FROM_CITY = 5;     //同城
        public final static int JOIN_FROM_PROFILE = 8;  //主页
        public final static int JOIN_FROM_PUSH = 9;     //推送
        public final static int JOIN_FROM_METOR_SHOWER = 10;    //流星雨
        public final static int JOIN_FROM_OTHER_APP = 11;       //外部拉起
        public final static int JOIN_FROM_SCHEME = 12;          //外部拉起
        public final static int JOIN_FROM_FMCALLUP = 13;        //电台推荐页
        public final static int JOIN_FROM_DEMAND = 16;        //点播
        public final static int JOIN_FROM_ZFM = 17;        //自己电台
        public final static int JOIN_FROM_NEWER = 18;        //新人主播


        /**
         * Room types skip 1 and 2.
         */
        public final static int ROOM_NORMAL = 0;    //普通直播间
        public final static int ROOM_FM = 3;        //电台直播间

        /**
         * Only the joining case is non-negative, and each create case is negative (-1, -2, -3), so
         * a value below 0 marks creating rather than joining.
         */
        public final static int LIVE_FROM_JION = 0;         //普通直播
        public final static int LIVE_FROM_CREATE_FM = -2;   //电台
        public final static int LIVE_FROM_CREATE_VIDEO = -1;//视频直播
        public final static int LIVE_FROM_CREATE_NEW_TRY=-3;   //新手练习


    }

    /**
     * Payment codes are 1 to 4 and 18, leaving 5 to 17 free; PAY_TYPE_APPLE is deprecated, but its
     * value 1 stays taken.
     */
    public final static class PayConfig {

        @Deprecated
        public static final int PAY_TYPE_APPLE = 1;
        public static final int PAY_TYPE_ALI = 2;
        public static final int PAY_TYPE_WECHAT = 3;
        public static final int PAY_TYPE_UNION = 4;
        public static final int PAY_TYPE_GOOGLE = 18;
    }

    public final static class ImagePageConfig {
        public static final int PRIORITY_MODEL = 0;
        public static final int PRIORITY_IMAGE_PAGE = 1;
    }

    /**
     * Tool states are contiguous from 0 to 6; EMPTY (0) and NONE (5) are distinct values.
     */
    public final static class PostState {
        public static final int POST_TOOL_TYPE_EMPTY = 0;
        public static final int POST_TOOL_TYPE_FACE = 1;
        public static final int POST_TOOL_TYPE_VOICE = 2;
        public static final int POST_TOOL_TYPE_ZXH = 3;
        public static final int POST_TOOL_TYPE_KEY = 4;
        public static final int POST_TOOL_TYPE_NONE = 5;
        public static final int POST_TOOL_TYPE_GIFT = 6;
    }

    /**
     * Reply types skip 3: the values are 0, 1, 2 and 4.
     */
    public final static class ReplyType {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_MORE = 1;
        public static final int TYPE_PRE = 2;
        public static final int TYPE_REPLY = 4;
    }

    /**
     * Family message types occupy 101 to 104, above every MsgType value (1 to 60), so the two sets
     * never share a number.
     */
    public static final class FamilyMsgType{
        public static final int MSG_TYPE_TEXT = 101;
        public static final int MSG_TYPE_PIC = 102;
        public static final int MSG_TYPE_VOICE = 103;
        public static final int MSG_TYPE_CALLUP = 104;
    }

    /**
     * Chat message types span 1 to 60, with 28 to 30 and 50 unused. The deprecated entries 3, 4
     * and 44 keep their numbers, so a new type must take a free value.
     */
    public static final class MsgType {

        public static final int MSG_TYPE_TEXT = 1;  // 文本 id
        public static final int MSG_TYPE_PIC = 2;   //图片 id
        @Deprecated
        public static final int MSG_TYPE_ADD_SHADOW = 3;  // 添加暗恋 id
        @Deprecated
        public static final int MSG_TYPE_DEL_SHADOW = 4;  // 删除暗恋 id
        public static final int MSG_TYPE_APPLY_SHADOW_SELF = 5; //申请暗恋
        public static final int MSG_TYPE_APPLY_SHADOW_OPPOSITE = 6; //被申请暗恋
        public static final int MSG_TYPE_NEW_PIC = 7; // 聊天界面收到的新来图片
        public static final int MSG_TYPE_VOICE = 8; // 语音 id
        public static final int MSG_TYPE_EXPRESS = 9; // 表情 id
        public static final int MSG_TYPE_NOTICE = 10;   //系统通知消息
        public static final int MSG_TYPE_RANDOM_CHAT = 11;    //随便聊聊
        public static final int MSG_TYPE_PHONE_CALL_CHAT = 12;  //猿话-即时聊天
        public static final int MSG_TYPE_PHONE_CALL_CUSTOM = 13;  //猿话-预约
        public static final int MSG_TYPE_PHONE_CALL_REFUSE = 14;  //猿话-免打扰
        public static final int MSG_TYPE_PHONE_CALL_RANDOM = 15; //猿话-远程解签

        public static final int MSG_TYPE_OFFLINE = 16; //离线消息(主播离线聊)
        public static final int MSG_TYPE_CHANGE_PHOTO = 17; //换资料照片
        public static final int MSG_TYPE_SUG = 18; //个人信息的小tip

        public static final int MSG_TYPE_ADD_FRIEND = 19; //添加好友

        /**
         * 模块消息
         */
        //爱表情
        public static final int MSG_TYPE_EXPRESS_PUHCN = 20;    //动态表情
        //暖心问答
        public static final int MSG_TYPE_ZXH_ASK = 21; //暖心问答-求助
        public static final int MSG_TYPE_ZXH_ANS = 22; //暖心问答-回信
        //主播推荐
        public static final int MSG_TYPE_FATE = 23; //宿命推荐
        //热点消息
        public static final int MSG_TYPE_VIDEO = 24; //VIDEO/MUSIC/TOPIC
        //换头像
        public static final int MSG_TYPE_HEAD = 25;  //换头像
        //实名验证
        public static final int MSG_TYPE_REAL_PORTRAIT = 26; //实名验证
        //绑定微信
        public static final int MSG_TYPE_BIND_WX = 27; //绑定微信
        //约定游戏

        public static final int MSG_TYPE_DARE_START = 31;      //约定开始
        public static final int MSG_TYPE_DARE_JOIN = 32;       //约定接受
        public static final int MSG_TYPE_DARE_END = 33;         //约定完成
        public static final int MSG_TYPE_DARE_RESTART = 34;     //约定重开

        public static final int MSG_TYPE_SAY_HELLO = 35;       //打招呼
        public static final int MSG_TYPE_SAY_HELLO_DETAIL = 36; //打招呼详情

        public static final int MSG_TYPE_NEAR_BY = 37;      //附近动态
        public static final int MSG_TYPE_DO_SYNC = 38;      //sync承载消息

        public static final int MSG_TYPE_GUIDE_APPLY_FRIEND = 39;      //多次访问导流添加好友
        //好友数据匹配
        public static final int MSG_TYPE_FRIEND_MATCH = 40;
        public static final int MSG_TYPE_RECOMMEND_RISK = 41;//风控提示消息
        public static final int MSG_TYPE_DO_EXCHANGE = 42;//运营活动兑换榜单承载

        //尊爵都一部分
        public static final int MSG_TYPE_DRESSUP_GUIDE = 43;      //装扮模块active关闭(某一个关闭才跳消息流，都关闭显示toast)

        @Deprecated
        public static final int MSG_TYPE_SVIP_RECOMMEND = 44;      //S访客装饰模块

        public static final int MSG_TYPE_RED=45;       //红包生成
        public static final int MSG_TYPE_RED_GRAB=46;       //红包领取流程
        public static final int MSG_TYPE_MARKET =47;       //商城
        public static final int MSG_TYPE_LUCKY=48;       //开箱子
        public static final int MSG_TYPE_GIFT=49;       //送礼物
        public static final int MSG_TYPE_1VS1=51;       //一对一
        public static final int MSG_TYPE_1VS1_GUIDE=52;       //一对一卖萌引导
        public static final int MSG_TYPE_WEREWOLF_GUIDE=53;       //一键狼人卖萌引导
        public static final int MSG_TYPE_DATI=54;       //答题
        public static final int MSG_TYPE_LIVE_GUIDE=55;       //观众端直播中提示消息

        public static final int MSG_TYPE_CP_GUIDE=56;       //CP二期引导头卡
        public static final int MSG_TYPE_CP_CARD=57;       //CP倒计时卡
        public static final int MSG_TYPE_CP_HAREM=58;       //后宫团
        public static final int MSG_TYPE_CP_COMPLEX=59;       //CP情结
        public static final int MSG_TYPE_CP_JUMP_GUIDE=60;       //CP跳转引导
    }

    /**
     * Music item types run from 0 to 3; the player message codes are 1, 2, 3 and 6, leaving 4 and
     * 5 unused.
     */
    public final static class MusicConfig {
        public static final int TYPE_UNDOWNLOAD = 0;   //未下载的 TYPE
        public static final int TYPE_DOWNLOADED = 1;   //已经下载的 TYPE
        public static final int TYPE_DEFAULT = 2;      //默认 TYPE
        public static final int TYPE_NONE = 3;         //无音乐 TYPE

        public static final int MSG_PLAY = 1;             //播放音乐
        public static final int MSG_PAUSE_RUSUME = 2;     //暂停/恢复音乐
        public static final int MSG_STOP = 3;             //停止音乐
        public static final int MSG_CHANGE_PROGRESS = 6;  //改变音乐播放进度

        public static final String MUSIC_SAVE_PATH = "/music/";     //音乐保存路径

        /**
         * Mutable shared state that holds 0 until a caller assigns a music id.
         */
        public static int curMusicId = 0;   //当前音乐ID
        public static final String LAST_SELECT_INDEX = "last_select_music_index";     //上次选的音乐列表位置
        public static final String LAST_SELECT_PAGE = "last_select_music_page";     //上次选的音乐tab位置
    }

    /**
     * PK states are spaced 1000 apart, from INVALID at 0 to SURRENDER at 6000.
     */
    public final static class PkPart {
        public static final int INVALID = 0;
        public static final int APPLY = 1000;
        public static final int CANCEL = 2000;
        public static final int REJECT = 3000;
        public static final int PKING = 4000;
        public static final int PULISH = 5000;
        public static final int SURRENDER = 6000;
    }


    /**
     * Share targets start at 0, unlike LoginConfig's channels, so SHARE_TYPE_WEIXIN is 0 while
     * LoginConfig.TYPE_WEIXIN is 2; the two sets cannot be swapped for each other.
     */
    public final static class ShareConfig {
        public static final int SHARE_TYPE_WEIXIN = 0; //分享到微信
        public static final int SHARE_TYPE_MOMENTS = 1; //分享到朋友圈
        public static final int SHARE_TYPE_WEIBO = 2; //分享到微博
        public static final int SHARE_TYPE_QQ = 3; //分享到QQ
        public static final int SHARE_TYPE_QZONE = 4; //分享到QQ空间
    }

    public final static class StagConfig {
        public final static int STAG_MODE_SET = 0;
        public final static int STAG_MODE_SELECT = 1;
    }

    public static final class ProtocolType {
        public static final int USER_PROTOCOL = 0;    //用户协议
        public static final int ANCHOR_PROTOCOL = 1;  //主播协议
    }

    public final static class ProductType {
        public static final int MAIN = 0;
        public static final int SDK = 1;
        public static final int LITE = 2;
    }

    public final static class CertConfig {
        public static final int FROM_LIVING_PAGE = 1; //从直播界面进入实名验证
        /**
         * Mutable static int shared by all callers, starting at 0.
         */
        public static int pageNum = 0;

        public final static int CERT_ING = 0;      //认证中
        public final static int CERT_DONE = 1;     //已经认证
        public final static int CERT_REJECTED = 2; //驳回重新认证
        /**
         * The uncertified code is 100, well away from the 0 to 2 codes, so an unset int reads as
         * CERT_ING rather than CERT_UNDO.
         */
        public final static int CERT_UNDO = 100;   //未认证
    }
}
