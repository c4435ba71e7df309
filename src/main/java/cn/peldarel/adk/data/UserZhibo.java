/*
 * Serializable live-room profile of a user: room and group ids, ranking flags, earnings, grade and
 * experience values, and an eagerly created medal. getZhiboTitle turns professionalLevel into a
 * display title.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserZhibo implements Serializable{
    public long gId;
    public String gName;
    public int isAdmin;
    public long zId; // 直播间号，取普号，
    public int isWeekTop;
    public int isDonateTop;
    public int isDayTop;
    public int coinNum;

    public String wxNickName;
    public String wxPortrait;

    public int donateNum;

    public int gainNum;
    public int totalGainNum;

	public int grade; //等级
    public String goldGrade;//金星等级
    public int experience;//V值
    public int experienceToNext;//升到下一级需要的V值
    /**
     * Created eagerly, so it is non-null in a fresh instance.
     */
    public ZhiboMedal medal = new ZhiboMedal();
    public int goldNum;//金星数
    public String medalCi;//称号
    public String medalSq;//说明
    /**
     * Only 0, 1 and 2 produce a title in getZhiboTitle.
     */
    public int professionalLevel;//专业度 0-普通1-见习2-专业

    public String earning;//收益
    public int hasTop;

    /**
     * Maps professionalLevel 0, 1 and 2 to the three titles. Any other value, such as 3 or -1,
     * falls to default and returns an empty string, never null.
     */
    public String getZhiboTitle() {
        String title = "";
        switch(professionalLevel) {
            case 0:
                title = "普通主播";
                break;
            case 1:
                title = "见习主播";
                break;
            case 2:
                title = "专业主播";
                break;
            default:
                title = "";
                break;
        }
        return title;
    }
}
