/*
 * Serializable basic profile of one user: identity, appearance and personal details (mostly
 * strings), exam-paper progress, device info and several 0/1 flags. Callers must parse age, height
 * and weight themselves because they are strings, not numbers.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.List;

public class UserBaseData implements Serializable {

	public long bbid;
	public String uId;
	public String nickName;
	public String sex;
	public String birthday;
	public String age;
	public String horoscope;
	public String stag;
	public String portraitUrl;
	public String feed;
	public String tag;
	public String position;
	public String distance;
	public String phoneNum;

    public String paperTag;
    public int nextExamPaperId;
    public int lastExamPaperId;
    public String examResImg;
    public int lastExamMaxIndex;

    public int os;//手机操作系统
    public int app;//客户端版本
    /**
     * Stays null until assigned, so check for null before iterating.
     */
    public List<PhotoWallItemData> photoList;

	public String height;
	public String weight;
	public String salaryYear;
	public String career;
    public String schoolName;
    public String schoolEnrollment;
	public String homeFirst;
	public String homeSecond;
	/**
	 * The code leaves the range unchecked; the comment gives 0 and 1 as the only meanings.
	 */
	public int realPortrait;//头像是否为真实头像：0-否，1-是
	public int bolNew;//1为新用户
	public int isBrowse;//1: browsing others' profiles leaves no viewer record
	public int hasCertificate; //是否上传认证图片 0
	
}
