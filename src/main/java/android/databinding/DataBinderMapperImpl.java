/*
 * Turns a layout id plus an inflated root view into the matching ViewDataBinding subclass. It also
 * answers two reverse lookups: tag string to layout id, and small integer to a variable-name
 * string. getDataBinder maps the layout id through INTERNAL_LAYOUT_ID_LOOKUP to a dense index from
 * 1 to 157, switches on that index, and checks that the view's tag equals the one string that
 * layout expects before it constructs the binding. getLayoutId reads the tag-to-layout-id HashMap
 * in InnerLayoutIdLookup, and convertBrIdToString indexes the name array in InnerBrLookup. All
 * tables are static and filled once during class initialization, so every instance reads the same
 * data and the methods need no particular call order.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import java.util.HashMap;

import cn.peldarel.adk.databinding.ActivityImageCameraBinding;
import cn.peldarel.adk.databinding.ActivityImageGalleryBinding;
import cn.peldarel.adk.databinding.ActivityWebBinding;
import cn.peldarel.adk.databinding.CameraFragmentBinding;
import cn.peldarel.adk.databinding.CoinItemTitleLayoutBinding;
import cn.peldarel.adk.databinding.CommonItemViewBinding;
import cn.peldarel.adk.databinding.CommonNoDataBinding;
import cn.peldarel.adk.databinding.CustomDatePickerBinding;
import cn.peldarel.adk.databinding.DialogCommonPickerBinding;
import cn.peldarel.adk.databinding.EditPortraitActivityBinding;
import cn.peldarel.adk.databinding.GiftDialogLayoutBinding;
import cn.peldarel.adk.databinding.GiftItemViewLayoutBinding;
import cn.peldarel.adk.databinding.GiftTabHeaderLayoutBinding;
import cn.peldarel.adk.databinding.GiftTabLayoutBinding;
import cn.peldarel.adk.databinding.ImageDetailShowerLayoutBinding;
import cn.peldarel.adk.databinding.ItemAddImageLayoutBinding;
import cn.peldarel.adk.databinding.ItemGuideUserBinding;
import cn.peldarel.adk.databinding.ItemImageEditLayoutBinding;
import cn.peldarel.adk.databinding.ItemImageViewBinding;
import cn.peldarel.adk.databinding.ItemPickImageAddBinding;
import cn.peldarel.adk.databinding.ItemPickImageEditBinding;
import cn.peldarel.adk.databinding.ItemPickImageViewBinding;
import cn.peldarel.adk.databinding.ListActivityLayoutBinding;
import cn.peldarel.adk.databinding.ListFragmentLayoutBinding;
import cn.peldarel.adk.databinding.LuckyActivityLayoutBinding;
import cn.peldarel.adk.databinding.SearchHeaderLayoutBinding;
import cn.peldarel.adk.databinding.SearchItemHeadBinding;
import cn.peldarel.adk.databinding.TitleLayoutBinding;
import cn.peldarel.adk.databinding.UpdateDialogBinding;
import cn.peldarel.adk.databinding.UserApplyFriendBinding;
import cn.peldarel.adk.databinding.UserProfileDialogLayoutBinding;
import cn.peldarel.adk.databinding.WidgetGroupItemShareBinding;
import cn.peldarel.adk.databinding.WidgetImagePickBinding;
import cn.peldarel.adk.databinding.WidgetUserItemBinding;
import cn.peldarel.adk.databinding.WidgetUserItemShareBinding;
import cn.peldarel.adk.databinding.WolfGiftHeaderLayoutBinding;
import cn.peldarel.baobao.chat.databinding.ChatFragmentBinding;
import cn.peldarel.baobao.chat.databinding.ChatHeadLayoutBinding;
import cn.peldarel.baobao.chat.databinding.ChatItemBinding;
import cn.peldarel.baobao.chat.databinding.ChatMenuLayoutBinding;
import cn.peldarel.baobao.chat.databinding.ChatmsgActivityLayoutBinding;
import cn.peldarel.baobao.chat.databinding.ChatmsgFragmentBinding;
import cn.peldarel.baobao.chat.databinding.FamilyFragmentBinding;
import cn.peldarel.baobao.chat.databinding.FamilyInfoActivityBinding;
import cn.peldarel.baobao.chat.databinding.FamilyItemViewLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FamilyListActivityBinding;
import cn.peldarel.baobao.chat.databinding.FamilyManagerItemViewLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FamilySearchItemViewLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FamilyTabItemLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FamilyUserItemViewLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FamilyUserListActivityBinding;
import cn.peldarel.baobao.chat.databinding.FriendApplyItemBinding;
import cn.peldarel.baobao.chat.databinding.FriendApplyLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FriendRemindActivityBinding;
import cn.peldarel.baobao.chat.databinding.GroupApplyFragmentBinding;
import cn.peldarel.baobao.chat.databinding.GroupInfoFragmentBinding;
import cn.peldarel.baobao.chat.databinding.GroupItemLayoutBinding;
import cn.peldarel.baobao.chat.databinding.SearchItemCityBinding;
import cn.peldarel.baobao.chat.databinding.SearchItemIdBinding;
import cn.peldarel.baobao.chat.databinding.ShadowDetailLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTagBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestOtherEmptyResultBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestOtherResultBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestProcessBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestRemindBinding;
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestResultBinding;
import cn.peldarel.baobao.profile.databinding.AnnualSalaryItemLayoutBinding;
import cn.peldarel.baobao.profile.databinding.BaobaoIdActivityBinding;
import cn.peldarel.baobao.profile.databinding.BirthdayPickerLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ChoiceItemLayoutBinding;
import cn.peldarel.baobao.profile.databinding.CoinListLayoutBinding;
import cn.peldarel.baobao.profile.databinding.CoinRewardLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ExamoptionLayoutBinding;
import cn.peldarel.baobao.profile.databinding.FansItemLayoutBinding;
import cn.peldarel.baobao.profile.databinding.InputDialogLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ItemPoiBinding;
import cn.peldarel.baobao.profile.databinding.ItemProfileTestOptionBinding;
import cn.peldarel.baobao.profile.databinding.ItemProfileTestPaperBinding;
import cn.peldarel.baobao.profile.databinding.LayoutProfileTestProcessBinding;
import cn.peldarel.baobao.profile.databinding.LayoutTestQuestionBinding;
import cn.peldarel.baobao.profile.databinding.LayoutTestResultBinding;
import cn.peldarel.baobao.profile.databinding.LoginActivityLayoutBinding;
import cn.peldarel.baobao.profile.databinding.MainLoginFragmentBinding;
import cn.peldarel.baobao.profile.databinding.MyDonateLayoutBinding;
import cn.peldarel.baobao.profile.databinding.MyFansLayoutBinding;
import cn.peldarel.baobao.profile.databinding.MyGainLayoutBinding;
import cn.peldarel.baobao.profile.databinding.MyPostFragmentLayoutBinding;
import cn.peldarel.baobao.profile.databinding.PhoneLoginFragmentBinding;
import cn.peldarel.baobao.profile.databinding.PhoneNumActivityBinding;
import cn.peldarel.baobao.profile.databinding.ProfileAnnualSalaryLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ProfileDetailEditLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ProfileDetailsBinding;
import cn.peldarel.baobao.profile.databinding.ProfileDetailsFragmentBinding;
import cn.peldarel.baobao.profile.databinding.ProfileFillInfoBinding;
import cn.peldarel.baobao.profile.databinding.ProfileFragmentBinding;
import cn.peldarel.baobao.profile.databinding.ProfileHeadLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ProfileNicknameBinding;
import cn.peldarel.baobao.profile.databinding.ProfileNicknameLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ProfilePortraitLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ProfileSchoolBinding;
import cn.peldarel.baobao.profile.databinding.ProfileSexLayoutBinding;
import cn.peldarel.baobao.profile.databinding.ProfileViewerItemBinding;
import cn.peldarel.baobao.profile.databinding.ProfileWhisperItemBinding;
import cn.peldarel.baobao.profile.databinding.RemindItemLayoutBinding;
import cn.peldarel.baobao.profile.databinding.RemindLayoutBinding;
import cn.peldarel.baobao.profile.databinding.RemindMemberFragmentBinding;
import cn.peldarel.baobao.profile.databinding.RemindMemberItemBinding;
import cn.peldarel.baobao.profile.databinding.WhisperImage1Binding;
import cn.peldarel.baobao.profile.databinding.WhisperImage4Binding;
import cn.peldarel.baobao.profile.databinding.WhisperImageOtherBinding;
import cn.peldarel.hellouncle.databinding.ActivitySubmitBinding;
import cn.peldarel.hellouncle.databinding.ActivityWhisperPageBinding;
import cn.peldarel.hellouncle.databinding.AdvertinfoViewLayoutBinding;
import cn.peldarel.hellouncle.databinding.BigImageLayoutBinding;
import cn.peldarel.hellouncle.databinding.FeedbackLayoutBinding;
import cn.peldarel.hellouncle.databinding.FontItemLayoutBinding;
import cn.peldarel.hellouncle.databinding.FontLayoutBinding;
import cn.peldarel.hellouncle.databinding.ImagepageFragmentLayoutBinding;
import cn.peldarel.hellouncle.databinding.LauncherLayoutBinding;
import cn.peldarel.hellouncle.databinding.LocationSelActivityBinding;
import cn.peldarel.hellouncle.databinding.MultiPicSelectBinding;
import cn.peldarel.hellouncle.databinding.NearbyFliterLayoutBinding;
import cn.peldarel.hellouncle.databinding.NearbyFragmentBinding;
import cn.peldarel.hellouncle.databinding.NearbyItemBinding;
import cn.peldarel.hellouncle.databinding.NearbyLayoutBinding;
import cn.peldarel.hellouncle.databinding.NearbyUserFragmentBinding;
import cn.peldarel.hellouncle.databinding.OnlineNearbyFragmentBinding;
import cn.peldarel.hellouncle.databinding.OnlineNearbyItemBinding;
import cn.peldarel.hellouncle.databinding.ReplyHeadLayoutBinding;
import cn.peldarel.hellouncle.databinding.ReplyItemLayoutBinding;
import cn.peldarel.hellouncle.databinding.SearchLayoutBinding;
import cn.peldarel.hellouncle.databinding.SettingContactusLayoutBinding;
import cn.peldarel.hellouncle.databinding.SettingLayoutBinding;
import cn.peldarel.hellouncle.databinding.TestActivityLayoutBinding;
import cn.peldarel.hellouncle.databinding.TopicCardLayoutBinding;
import cn.peldarel.hellouncle.databinding.VideoItemBigLayoutBinding;
import cn.peldarel.hellouncle.databinding.VideoMergeLayoutBinding;
import cn.peldarel.hellouncle.databinding.WhisperBottomLayoutBinding;
import cn.peldarel.hellouncle.databinding.WhisperFlowFragmentBinding;
import cn.peldarel.hellouncle.databinding.WhisperGuideLayoutBinding;
import cn.peldarel.hellouncle.databinding.WhisperHeadLayoutBinding;
import cn.peldarel.hellouncle.databinding.WhisperImageTitleLayoutBinding;
import cn.peldarel.hellouncle.databinding.WhisperItemBinding;
import cn.peldarel.hellouncle.databinding.WhisperReplyDialogLayoutBinding;
import cn.peldarel.hellouncle.databinding.ZfmMergeLayoutBinding;
import cn.peldarel.redpacket.databinding.DialogBindPhoneBinding;
import cn.peldarel.redpacket.databinding.DialogFriendRedpacketBinding;
import cn.peldarel.redpacket.databinding.DialogInviteFriendBinding;
import cn.peldarel.redpacket.databinding.DialogInviteFriendRewardBinding;
import cn.peldarel.redpacket.databinding.DialogNoHpBinding;
import cn.peldarel.redpacket.databinding.DialogOtherRedpacketBinding;
import cn.peldarel.redpacket.databinding.DialogSelfRedpacketBinding;
import cn.peldarel.redpacket.databinding.DialogWerewolfRedpacketBinding;
import cn.peldarel.redpacket.databinding.RedpacketItemBinding;
import cn.peldarel.redpacket.databinding.RedpacketMsgViewLayoutBinding;
import cn.peldarel.redpacket.databinding.RedpacketRedViewLayoutBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Dense indices for the switch in getDataBinder run from 1 to 157 with no gaps or repeats. 0 is
   * never used because SparseIntArray.get returns 0 for a key it does not hold, and getDataBinder
   * treats 0 as a layout it does not handle. A value can be renumbered only if its constant, its
   * put and its case change together. These first six select bindings imported from the chat
   * package.
   */
  private static final int LAYOUT_CHATFRAGMENTBINDING = 1;
  private static final int LAYOUT_CHATHEADLAYOUTBINDING = 2;
  private static final int LAYOUT_CHATITEMBINDING = 3;
  private static final int LAYOUT_CHATMENULAYOUTBINDING = 4;
  private static final int LAYOUT_CHATMSGACTIVITYLAYOUTBINDING = 5;
  private static final int LAYOUT_CHATMSGFRAGMENTBINDING = 6;
  
  /**
   * The numbers keep climbing by one across the blank separators, from 6 to 7 here. The grouping
   * is visual only, and the switch depends on the values, not on where the declarations sit.
   */
  private static final int LAYOUT_FAMILYFRAGMENTBINDING = 7;
  private static final int LAYOUT_FAMILYINFOACTIVITYBINDING = 8;
  private static final int LAYOUT_FAMILYITEMVIEWLAYOUTBINDING = 9;
  private static final int LAYOUT_FAMILYLISTACTIVITYBINDING = 10;
  private static final int LAYOUT_FAMILYMANAGERITEMVIEWLAYOUTBINDING = 11;
  private static final int LAYOUT_FAMILYSEARCHITEMVIEWLAYOUTBINDING = 12;
  private static final int LAYOUT_FAMILYTABITEMLAYOUTBINDING = 13;
  private static final int LAYOUT_FAMILYUSERITEMVIEWLAYOUTBINDING = 14;
  
  /**
   * Adding a layout takes three things: a constant with an unused positive value, a put in the
   * static block and a case in the switch. A constant without a put is never reached. A put
   * without a case falls out of the switch to return null instead of binding.
   */
  private static final int LAYOUT_FAMILYUSERLISTACTIVITYBINDING = 15;
  private static final int LAYOUT_FRIENDAPPLYITEMBINDING = 16;
  private static final int LAYOUT_FRIENDAPPLYLAYOUTBINDING = 17;
  
  /**
   * Indices 18 to 24 finish the run whose bindings are imported from the chat package. From 25 on,
   * the bindings come from the profile package, while the keys in the table still come from the
   * hellouncle R.layout class.
   */
  private static final int LAYOUT_FRIENDREMINDACTIVITYBINDING = 18;
  private static final int LAYOUT_GROUPAPPLYFRAGMENTBINDING = 19;
  private static final int LAYOUT_GROUPINFOFRAGMENTBINDING = 20;
  private static final int LAYOUT_GROUPITEMLAYOUTBINDING = 21;
  private static final int LAYOUT_SEARCHITEMCITYBINDING = 22;
  private static final int LAYOUT_SEARCHITEMIDBINDING = 23;
  private static final int LAYOUT_SHADOWDETAILLAYOUTBINDING = 24;
  /**
   * Values 25 to 31 cover the seven activity_profile layouts. Each has its own index even though
   * their names share long prefixes, because the switch needs one distinct label per layout.
   */
  private static final int LAYOUT_ACTIVITYPROFILETAGBINDING = 25;
  private static final int LAYOUT_ACTIVITYPROFILETESTBINDING = 26;
  private static final int LAYOUT_ACTIVITYPROFILETESTOTHEREMPTYRESULTBINDING = 27;
  private static final int LAYOUT_ACTIVITYPROFILETESTOTHERRESULTBINDING = 28;
  private static final int LAYOUT_ACTIVITYPROFILETESTPROCESSBINDING = 29;
  private static final int LAYOUT_ACTIVITYPROFILETESTREMINDBINDING = 30;
  private static final int LAYOUT_ACTIVITYPROFILETESTRESULTBINDING = 31;
  private static final int LAYOUT_ANNUALSALARYITEMLAYOUTBINDING = 32;
  private static final int LAYOUT_BAOBAOIDACTIVITYBINDING = 33;
  private static final int LAYOUT_BIRTHDAYPICKERLAYOUTBINDING = 34;
  private static final int LAYOUT_CHOICEITEMLAYOUTBINDING = 35;
  private static final int LAYOUT_COINLISTLAYOUTBINDING = 36;
  private static final int LAYOUT_COINREWARDLAYOUTBINDING = 37;
  private static final int LAYOUT_EXAMOPTIONLAYOUTBINDING = 38;
  private static final int LAYOUT_FANSITEMLAYOUTBINDING = 39;
  private static final int LAYOUT_INPUTDIALOGLAYOUTBINDING = 40;
  private static final int LAYOUT_ITEMPOIBINDING = 41;
  private static final int LAYOUT_ITEMPROFILETESTOPTIONBINDING = 42;
  private static final int LAYOUT_ITEMPROFILETESTPAPERBINDING = 43;
  private static final int LAYOUT_LAYOUTPROFILETESTPROCESSBINDING = 44;
  private static final int LAYOUT_LAYOUTTESTQUESTIONBINDING = 45;
  private static final int LAYOUT_LAYOUTTESTRESULTBINDING = 46;
  private static final int LAYOUT_LOGINACTIVITYLAYOUTBINDING = 47;
  private static final int LAYOUT_MAINLOGINFRAGMENTBINDING = 48;
  private static final int LAYOUT_MYDONATELAYOUTBINDING = 49;
  private static final int LAYOUT_MYFANSLAYOUTBINDING = 50;
  private static final int LAYOUT_MYGAINLAYOUTBINDING = 51;
  private static final int LAYOUT_MYPOSTFRAGMENTLAYOUTBINDING = 52;
  private static final int LAYOUT_PHONELOGINFRAGMENTBINDING = 53;
  private static final int LAYOUT_PHONENUMACTIVITYBINDING = 54;
  private static final int LAYOUT_PROFILEANNUALSALARYLAYOUTBINDING = 55;
  private static final int LAYOUT_PROFILEDETAILEDITLAYOUTBINDING = 56;
  private static final int LAYOUT_PROFILEDETAILSBINDING = 57;
  private static final int LAYOUT_PROFILEDETAILSFRAGMENTBINDING = 58;
  private static final int LAYOUT_PROFILEFILLINFOBINDING = 59;
  private static final int LAYOUT_PROFILEFRAGMENTBINDING = 60;
  private static final int LAYOUT_PROFILEHEADLAYOUTBINDING = 61;
  private static final int LAYOUT_PROFILENICKNAMEBINDING = 62;
  private static final int LAYOUT_PROFILENICKNAMELAYOUTBINDING = 63;
  private static final int LAYOUT_PROFILEPORTRAITLAYOUTBINDING = 64;
  private static final int LAYOUT_PROFILESCHOOLBINDING = 65;
  private static final int LAYOUT_PROFILESEXLAYOUTBINDING = 66;
  private static final int LAYOUT_PROFILEVIEWERITEMBINDING = 67;
  private static final int LAYOUT_PROFILEWHISPERITEMBINDING = 68;
  private static final int LAYOUT_REMINDITEMLAYOUTBINDING = 69;
  private static final int LAYOUT_REMINDLAYOUTBINDING = 70;
  private static final int LAYOUT_REMINDMEMBERFRAGMENTBINDING = 71;
  private static final int LAYOUT_REMINDMEMBERITEMBINDING = 72;
  private static final int LAYOUT_WHISPERIMAGE1BINDING = 73;
  private static final int LAYOUT_WHISPERIMAGE4BINDING = 74;
  private static final int LAYOUT_WHISPERIMAGEOTHERBINDING = 75;
  /**
   * From 76 to 110 the bindings are imported from the hellouncle package itself. They are still
   * keyed by fields of the same R.layout class as the earlier indices.
   */
  private static final int LAYOUT_ACTIVITYSUBMITBINDING = 76;
  private static final int LAYOUT_ACTIVITYWHISPERPAGEBINDING = 77;
  private static final int LAYOUT_ADVERTINFOVIEWLAYOUTBINDING = 78;
  private static final int LAYOUT_BIGIMAGELAYOUTBINDING = 79;
  private static final int LAYOUT_FEEDBACKLAYOUTBINDING = 80;
  private static final int LAYOUT_FONTITEMLAYOUTBINDING = 81;
  private static final int LAYOUT_FONTLAYOUTBINDING = 82;
  private static final int LAYOUT_IMAGEPAGEFRAGMENTLAYOUTBINDING = 83;
  private static final int LAYOUT_LAUNCHERLAYOUTBINDING = 84;
  private static final int LAYOUT_LOCATIONSELACTIVITYBINDING = 85;
  private static final int LAYOUT_MULTIPICSELECTBINDING = 86;
  private static final int LAYOUT_NEARBYFLILTERLAYOUTBINDING = 87;
  private static final int LAYOUT_NEARBYFRAGMENTBINDING = 88;
  private static final int LAYOUT_NEARBYITEMBINDING = 89;
  private static final int LAYOUT_NEARBYLAYOUTBINDING = 90;
  private static final int LAYOUT_NEARBYUSERFRAGMENTBINDING = 91;
  private static final int LAYOUT_ONLINENEARBYFRAGMENTBINDING = 92;
  private static final int LAYOUT_ONLINENEARBYITEMBINDING = 93;
  private static final int LAYOUT_REPLYHEADLAYOUTBINDING = 94;
  private static final int LAYOUT_REPLYITEMLAYOUTBINDING = 95;
  private static final int LAYOUT_SEARCHLAYOUTBINDING = 96;
  private static final int LAYOUT_SETTINGCONTACTUSLAYOUTBINDING = 97;
  private static final int LAYOUT_SETTINGLAYOUTBINDING = 98;
  private static final int LAYOUT_TESTACTIVITYLAYOUTBINDING = 99;
  private static final int LAYOUT_TOPICCARDLAYOUTBINDING = 100;
  private static final int LAYOUT_VIDEOITEMBIGLAYOUTBINDING = 101;
  private static final int LAYOUT_VIDEOMERGELAYOUTBINDING = 102;
  private static final int LAYOUT_WHISPERBOTTOMLAYOUTBINDING = 103;
  private static final int LAYOUT_WHISPERFLOWFRAGMENTBINDING = 104;
  private static final int LAYOUT_WHISPERGUIDELAYOUTBINDING = 105;
  private static final int LAYOUT_WHISPERHEADLAYOUTBINDING = 106;
  private static final int LAYOUT_WHISPERIMAGETITLELAYOUTBINDING = 107;
  private static final int LAYOUT_WHISPERITEMBINDING = 108;
  private static final int LAYOUT_WHISPERREPLYDIALOGLAYOUTBINDING = 109;
  private static final int LAYOUT_ZFMMERGELAYOUTBINDING = 110;
  /**
   * From 111 on, the constant names drop the BINDING suffix but the values simply continue. The
   * names are only labels for the switch and are never turned into strings, so the change in
   * naming has no effect on any lookup.
   */
  private static final int LAYOUT_ACTIVITYIMAGECAMERA = 111;
  private static final int LAYOUT_ACTIVITYIMAGEGALLERY = 112;
  private static final int LAYOUT_ACTIVITYWEB = 113;
  private static final int LAYOUT_CAMERAFRAGMENT = 114;
  private static final int LAYOUT_COMMONITEMVIEW = 115;
  private static final int LAYOUT_COMMONNODATA = 116;
  private static final int LAYOUT_CUSTOMDATEPICKER = 117;
  private static final int LAYOUT_DIALOGBINDPHONE = 118;
  private static final int LAYOUT_DIALOGCOMMONPICKER = 119;
  private static final int LAYOUT_DIALOGFRIENDREDPACKET = 120;
  private static final int LAYOUT_DIALOGINVITEFRIEND = 121;
  private static final int LAYOUT_DIALOGINVITEFRIENDREWARD = 122;
  private static final int LAYOUT_DIALOGOTHERREDPACKET = 123;
  private static final int LAYOUT_DIALOGSELFREDPACKET = 124;
  private static final int LAYOUT_DIALOGWEREWOLFREDPACKET = 125;
  private static final int LAYOUT_EDITPORTRAITACTIVITY = 126;
  private static final int LAYOUT_GIFTDIALOGLAYOUT = 127;
  private static final int LAYOUT_GIFTITEMVIEWLAYOUT = 128;
  private static final int LAYOUT_GIFTTABHEADERLAYOUT = 129;
  private static final int LAYOUT_GIFTTABLAYOUT = 130;
  private static final int LAYOUT_IMAGEDETAILSHOWERLAYOUT = 131;
  private static final int LAYOUT_ITEMADDIMAGELAYOUT = 132;
  private static final int LAYOUT_ITEMGUIDEUSER = 133;
  private static final int LAYOUT_ITEMIMAGEEDITLAYOUT = 134;
  private static final int LAYOUT_ITEMIMAGEVIEW = 135;
  private static final int LAYOUT_ITEMPICKIMAGEADD = 136;
  private static final int LAYOUT_ITEMPICKIMAGEEDIT = 137;
  private static final int LAYOUT_ITEMPICKIMAGEVIEW = 138;
  private static final int LAYOUT_LISTACTIVITYLAYOUT = 139;
  private static final int LAYOUT_LISTFRAGMENTLAYOUT = 140;
  private static final int LAYOUT_LUCKYACTIVITYLAYOUT = 141;
  private static final int LAYOUT_SEARCHHEADERLAYOUT = 142;
  private static final int LAYOUT_SEARCHITEMHEAD = 143;
  private static final int LAYOUT_TITLELAYOUT = 144;
  private static final int LAYOUT_UPDATEDIALOG = 145;
  private static final int LAYOUT_USERAPPLYFRIEND = 146;
  private static final int LAYOUT_USERPROFILEDIALOGLAYOUT = 147;
  private static final int LAYOUT_WIDGETGROUPITEMSHARE = 148;
  private static final int LAYOUT_WIDGETIMAGEPICK = 149;
  private static final int LAYOUT_WIDGETUSERITEM = 150;
  private static final int LAYOUT_WIDGETUSERITEMSHARE = 151;
  private static final int LAYOUT_WOLFGIFTHEADERLAYOUT = 152;
  private static final int LAYOUT_COINITEMTITLELAYOUT = 153;
  private static final int LAYOUT_DIALOGNOHP = 154;
  private static final int LAYOUT_REDPACKETITEM = 155;
  private static final int LAYOUT_REDPACKETMSGVIEWLAYOUT = 156;
  /**
   * The last index, 157, equals the number of put calls below and the capacity passed to both
   * lookup tables, so every index from 1 to 157 is in use.
   */
  private static final int LAYOUT_REDPACKETREDVIEWLAYOUT = 157;
  
  // Maps resource layout ids to the local indices used by the switch in getDataBinder
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(157);
  
  static {
    // Runs once in the class initializer, before any method of the class can run, so getDataBinder
    // never sees a partly filled table. SparseIntArray keeps its keys sorted and finds them by
    // binary search. With 157 entries a lookup takes at most about eight comparisons, since 2^8 =
    // 256 exceeds 157. Keys are layout ids and values are the dense indices above, put in numeric
    // order 1, 2, 3 and so on.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.chat_fragment, LAYOUT_CHATFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.chat_head_layout, LAYOUT_CHATHEADLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.chat_item, LAYOUT_CHATITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.chat_menu_layout, LAYOUT_CHATMENULAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.chatmsg_activity_layout, LAYOUT_CHATMSGACTIVITYLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.chatmsg_fragment, LAYOUT_CHATMSGFRAGMENTBINDING);
    // A put whose key is already present replaces the old value. If two entries shared a layout
    // id, only the later index would stay reachable and the earlier case could never be selected,
    // so each layout id here must be distinct.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_fragment, LAYOUT_FAMILYFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_info_activity, LAYOUT_FAMILYINFOACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_item_view_layout, LAYOUT_FAMILYITEMVIEWLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_list_activity, LAYOUT_FAMILYLISTACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_manager_item_view_layout, LAYOUT_FAMILYMANAGERITEMVIEWLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_search_item_view_layout, LAYOUT_FAMILYSEARCHITEMVIEWLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_tab_item_layout, LAYOUT_FAMILYTABITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_user_item_view_layout, LAYOUT_FAMILYUSERITEMVIEWLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.family_user_list_activity, LAYOUT_FAMILYUSERLISTACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.friend_apply_item, LAYOUT_FRIENDAPPLYITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.friend_apply_layout, LAYOUT_FRIENDAPPLYLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.friend_remind_activity, LAYOUT_FRIENDREMINDACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.group_apply_fragment, LAYOUT_GROUPAPPLYFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.group_info_fragment, LAYOUT_GROUPINFOFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.group_item_layout, LAYOUT_GROUPITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.search_item_city, LAYOUT_SEARCHITEMCITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.search_item_id, LAYOUT_SEARCHITEMIDBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.shadow_detail_layout, LAYOUT_SHADOWDETAILLAYOUTBINDING);
    // From here the keys still come from the hellouncle R.layout class, while the bindings they
    // select are imported from the profile package. The R class that supplies a key and the
    // package that supplies its binding do not have to match.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_tag, LAYOUT_ACTIVITYPROFILETAGBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_test, LAYOUT_ACTIVITYPROFILETESTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_test_other_empty_result, LAYOUT_ACTIVITYPROFILETESTOTHEREMPTYRESULTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_test_other_result, LAYOUT_ACTIVITYPROFILETESTOTHERRESULTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_test_process, LAYOUT_ACTIVITYPROFILETESTPROCESSBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_test_remind, LAYOUT_ACTIVITYPROFILETESTREMINDBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_profile_test_result, LAYOUT_ACTIVITYPROFILETESTRESULTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.annual_salary_item_layout, LAYOUT_ANNUALSALARYITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.baobao_id_activity, LAYOUT_BAOBAOIDACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.birthday_picker_layout, LAYOUT_BIRTHDAYPICKERLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.choice_item_layout, LAYOUT_CHOICEITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.coin_list_layout, LAYOUT_COINLISTLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.coin_reward_layout, LAYOUT_COINREWARDLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.examoption_layout, LAYOUT_EXAMOPTIONLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.fans_item_layout, LAYOUT_FANSITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.input_dialog_layout, LAYOUT_INPUTDIALOGLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.item_poi, LAYOUT_ITEMPOIBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.item_profile_test_option, LAYOUT_ITEMPROFILETESTOPTIONBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.item_profile_test_paper, LAYOUT_ITEMPROFILETESTPAPERBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.layout_profile_test_process, LAYOUT_LAYOUTPROFILETESTPROCESSBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.layout_test_question, LAYOUT_LAYOUTTESTQUESTIONBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.layout_test_result, LAYOUT_LAYOUTTESTRESULTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.login_activity_layout, LAYOUT_LOGINACTIVITYLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.main_login_fragment, LAYOUT_MAINLOGINFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.my_donate_layout, LAYOUT_MYDONATELAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.my_fans_layout, LAYOUT_MYFANSLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.my_gain_layout, LAYOUT_MYGAINLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.my_post_fragment_layout, LAYOUT_MYPOSTFRAGMENTLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.phone_login_fragment, LAYOUT_PHONELOGINFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.phone_num_activity, LAYOUT_PHONENUMACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_annual_salary_layout, LAYOUT_PROFILEANNUALSALARYLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_detail_edit_layout, LAYOUT_PROFILEDETAILEDITLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_details, LAYOUT_PROFILEDETAILSBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_details_fragment, LAYOUT_PROFILEDETAILSFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_fill_info, LAYOUT_PROFILEFILLINFOBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_fragment, LAYOUT_PROFILEFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_head_layout, LAYOUT_PROFILEHEADLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_nickname, LAYOUT_PROFILENICKNAMEBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_nickname_layout, LAYOUT_PROFILENICKNAMELAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_portrait_layout, LAYOUT_PROFILEPORTRAITLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_school, LAYOUT_PROFILESCHOOLBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_sex_layout, LAYOUT_PROFILESEXLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_viewer_item, LAYOUT_PROFILEVIEWERITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.profile_whisper_item, LAYOUT_PROFILEWHISPERITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.remind_item_layout, LAYOUT_REMINDITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.remind_layout, LAYOUT_REMINDLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.remind_member_fragment, LAYOUT_REMINDMEMBERFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.remind_member_item, LAYOUT_REMINDMEMBERITEMBINDING);
    // whisper_image_1, whisper_image_4 and whisper_image_other are three separate layouts with
    // indices 73, 74 and 75. The digit is part of the layout name, and each name gets its own
    // entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_image_1, LAYOUT_WHISPERIMAGE1BINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_image_4, LAYOUT_WHISPERIMAGE4BINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_image_other, LAYOUT_WHISPERIMAGEOTHERBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_submit, LAYOUT_ACTIVITYSUBMITBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.activity_whisper_page, LAYOUT_ACTIVITYWHISPERPAGEBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.advertinfo_view_layout, LAYOUT_ADVERTINFOVIEWLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.big_image_layout, LAYOUT_BIGIMAGELAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.feedback_layout, LAYOUT_FEEDBACKLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.font_item_layout, LAYOUT_FONTITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.font_layout, LAYOUT_FONTLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.imagepage_fragment_layout, LAYOUT_IMAGEPAGEFRAGMENTLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.launcher_layout, LAYOUT_LAUNCHERLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.location_sel_activity, LAYOUT_LOCATIONSELACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.multi_pic_select, LAYOUT_MULTIPICSELECTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.nearby_fliter_layout, LAYOUT_NEARBYFLILTERLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.nearby_fragment, LAYOUT_NEARBYFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.nearby_item, LAYOUT_NEARBYITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.nearby_layout, LAYOUT_NEARBYLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.nearby_user_fragment, LAYOUT_NEARBYUSERFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.online_nearby_fragment, LAYOUT_ONLINENEARBYFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.online_nearby_item, LAYOUT_ONLINENEARBYITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.reply_head_layout, LAYOUT_REPLYHEADLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.reply_item_layout, LAYOUT_REPLYITEMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.search_layout, LAYOUT_SEARCHLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.setting_contactus_layout, LAYOUT_SETTINGCONTACTUSLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.setting_layout, LAYOUT_SETTINGLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.test_activity_layout, LAYOUT_TESTACTIVITYLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.topic_card_layout, LAYOUT_TOPICCARDLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.video_item_big_layout, LAYOUT_VIDEOITEMBIGLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.video_merge_layout, LAYOUT_VIDEOMERGELAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_bottom_layout, LAYOUT_WHISPERBOTTOMLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_flow_fragment, LAYOUT_WHISPERFLOWFRAGMENTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_guide_layout, LAYOUT_WHISPERGUIDELAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_head_layout, LAYOUT_WHISPERHEADLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_image_title_layout, LAYOUT_WHISPERIMAGETITLELAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_item, LAYOUT_WHISPERITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.whisper_reply_dialog_layout, LAYOUT_WHISPERREPLYDIALOGLAYOUTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.zfm_merge_layout, LAYOUT_ZFMMERGELAYOUTBINDING);
    // Keys switch to the redpacket R.layout class here. One SparseIntArray now mixes ids from
    // several R classes. This works only while no two of those ids are the same integer, because a
    // shared integer would make the later put replace the earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.activity_image_camera, LAYOUT_ACTIVITYIMAGECAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.activity_image_gallery, LAYOUT_ACTIVITYIMAGEGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.camera_fragment, LAYOUT_CAMERAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.common_item_view, LAYOUT_COMMONITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.common_no_data, LAYOUT_COMMONNODATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.custom_date_picker, LAYOUT_CUSTOMDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.dialog_bind_phone, LAYOUT_DIALOGBINDPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.dialog_common_picker, LAYOUT_DIALOGCOMMONPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.dialog_friend_redpacket, LAYOUT_DIALOGFRIENDREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.dialog_invite_friend, LAYOUT_DIALOGINVITEFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.dialog_invite_friend_reward, LAYOUT_DIALOGINVITEFRIENDREWARD);
    // These two entries take their key from the hellouncle R.layout class, unlike the
    // redpacket-named dialogs around them. InnerLayoutIdLookup uses the same class for the same
    // two tags, so getLayoutId and getDataBinder agree on which integer stands for each of these
    // layouts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.dialog_other_redpacket, LAYOUT_DIALOGOTHERREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.dialog_self_redpacket, LAYOUT_DIALOGSELFREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.dialog_werewolf_redpacket, LAYOUT_DIALOGWEREWOLFREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.edit_portrait_activity, LAYOUT_EDITPORTRAITACTIVITY);
    // From here entries switch between the adk and redpacket R.layout classes one by one. For each
    // layout, the class used here is the same class InnerLayoutIdLookup uses for its tag, so
    // changing one side means changing the other.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.gift_dialog_layout, LAYOUT_GIFTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.gift_item_view_layout, LAYOUT_GIFTITEMVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.gift_tab_header_layout, LAYOUT_GIFTTABHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.gift_tab_layout, LAYOUT_GIFTTABLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.image_detail_shower_layout, LAYOUT_IMAGEDETAILSHOWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.item_add_image_layout, LAYOUT_ITEMADDIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.item_guide_user, LAYOUT_ITEMGUIDEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.item_image_edit_layout, LAYOUT_ITEMIMAGEEDITLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.item_image_view, LAYOUT_ITEMIMAGEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.item_pick_image_add, LAYOUT_ITEMPICKIMAGEADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.item_pick_image_edit, LAYOUT_ITEMPICKIMAGEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.item_pick_image_view, LAYOUT_ITEMPICKIMAGEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.list_activity_layout, LAYOUT_LISTACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.list_fragment_layout, LAYOUT_LISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.lucky_activity_layout, LAYOUT_LUCKYACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.search_header_layout, LAYOUT_SEARCHHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.search_item_head, LAYOUT_SEARCHITEMHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.title_layout, LAYOUT_TITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.update_dialog, LAYOUT_UPDATEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.user_apply_friend, LAYOUT_USERAPPLYFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.user_profile_dialog_layout, LAYOUT_USERPROFILEDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.widget_group_item_share, LAYOUT_WIDGETGROUPITEMSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.widget_image_pick, LAYOUT_WIDGETIMAGEPICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.widget_user_item, LAYOUT_WIDGETUSERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.widget_user_item_share, LAYOUT_WIDGETUSERITEMSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.wolf_gift_header_layout, LAYOUT_WOLFGIFTHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.adk.R.layout.coin_item_title_layout, LAYOUT_COINITEMTITLELAYOUT);
    // dialog_no_hp and redpacket_item are keyed by the hellouncle class, while their bindings are
    // imported from the redpacket package.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.dialog_no_hp, LAYOUT_DIALOGNOHP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.hellouncle.R.layout.redpacket_item, LAYOUT_REDPACKETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.redpacket_msg_view_layout, LAYOUT_REDPACKETMSGVIEWLAYOUT);
    // Last of the 157 puts. The table now holds one key for each dense index, and the put order
    // matched the numeric order of the constants all the way through.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.peldarel.redpacket.R.layout.redpacket_red_view_layout, LAYOUT_REDPACKETREDVIEWLAYOUT);
  }

  /**
   * The class declares no instance fields, and everything the methods read is static. Any number
   * of instances share the same tables and behave identically.
   */
  public DataBinderMapperImpl() {
  }
  
  /**
   * Resolves a layout id and its single root view to a new binding. An unknown id returns null. A
   * known id requires a non-null tag on the view that equals the exact tag string for that layout;
   * anything else throws. Example: given R.layout.chat_item and a view tagged layout/chat_item_0,
   * the table yields 3, case 3 matches the tag, and a new ChatItemBinding is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table comes back as 0, the default that SparseIntArray.get returns
    // for an absent key. That is why no dense index uses 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive indices are handled. A layout with no put here skips the tag check entirely
    // and reaches the final return null without throwing, even if its view has no tag.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by the case checks. This runs only for layouts in the
      // table, so a null view throws NullPointerException here for those ids and never for an
      // unknown id. The tag is held as an Object, so a non-String tag can still reach the switch.
      final Object tag = view.getTag();
      // A null tag is rejected before the switch. A handled layout with an untagged root therefore
      // fails with RuntimeException rather than the IllegalArgumentException the cases throw for a
      // wrong tag.
      if(tag == null) {
        // The message is the same for every layout, so it does not say which layout id was
        // requested. The id has to be read from the caller's context.
        throw new RuntimeException("view must have a tag");
      }
      // Every index put in the table has a case here, 157 in all. Every case either returns a new
      // binding or throws, so no case falls through into the next one and no value from the table
      // ever leaves the switch normally.
      switch(localizedLayoutId) {
        // Index 1. The string literal is the receiver of equals, so the test cannot throw on the
        // tag and the comparison is exact and case-sensitive. An Integer tag fails it, and so does
        // Layout/chat_fragment_0 with a capital L.
        case  LAYOUT_CHATFRAGMENTBINDING: {
          if ("layout/chat_fragment_0".equals(tag)) {
            // A new binding is built from the component and the root view on every call. This
            // mapper caches nothing and keeps no reference to the object it returns.
            return new ChatFragmentBinding(component, view);
          }
          // On a mismatch the message names the expected layout and appends the received tag. For
          // example, a view tagged layout/chat_item_0 arriving here gives the message "The tag for
          // chat_fragment is invalid. Received: layout/chat_item_0".
          throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + tag);
        }
        // Index 2. A view tagged for another layout, such as layout/chat_menu_layout_0, is
        // rejected here even though that tag is valid elsewhere. The layout id chooses the case,
        // and the tag only confirms it.
        case  LAYOUT_CHATHEADLAYOUTBINDING: {
          if ("layout/chat_head_layout_0".equals(tag)) {
            return new ChatHeadLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_head_layout is invalid. Received: " + tag);
        }
        // Index 3. Only the literal with the _0 suffix is accepted. A view tagged
        // layout/chat_item_1 fails the equals and throws, because no case compares against
        // anything but its single string.
        case  LAYOUT_CHATITEMBINDING: {
          if ("layout/chat_item_0".equals(tag)) {
            return new ChatItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_item is invalid. Received: " + tag);
        }
        // Index 4. The tag must be a String. A StringBuilder holding the same characters fails,
        // because String.equals returns true only when the argument is itself a String with equal
        // contents.
        case  LAYOUT_CHATMENULAYOUTBINDING: {
          if ("layout/chat_menu_layout_0".equals(tag)) {
            return new ChatMenuLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_menu_layout is invalid. Received: " + tag);
        }
        // Index 5. chatmsg_activity_layout and chat_menu_layout both start with chat, but equals
        // compares whole strings, so a shared prefix never counts as a match.
        case  LAYOUT_CHATMSGACTIVITYLAYOUTBINDING: {
          if ("layout/chatmsg_activity_layout_0".equals(tag)) {
            return new ChatmsgActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chatmsg_activity_layout is invalid. Received: " + tag);
        }
        // Index 6, the last of the chat-named group. A tag with surrounding spaces, such as "
        // layout/chatmsg_fragment_0", is a different string and throws, because nothing trims or
        // normalises the tag before the comparison.
        case  LAYOUT_CHATMSGFRAGMENTBINDING: {
          if ("layout/chatmsg_fragment_0".equals(tag)) {
            return new ChatmsgFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chatmsg_fragment is invalid. Received: " + tag);
        }
        // Index 7, the first of the family layouts. Its key in the table comes from the hellouncle
        // R.layout class, and its binding comes from the chat package.
        case  LAYOUT_FAMILYFRAGMENTBINDING: {
          if ("layout/family_fragment_0".equals(tag)) {
            return new FamilyFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_fragment is invalid. Received: " + tag);
        }
        // Index 8. IllegalArgumentException is unchecked, so the method signature does not declare
        // it. A caller that does not catch it passes it on to its own callers.
        case  LAYOUT_FAMILYINFOACTIVITYBINDING: {
          if ("layout/family_info_activity_0".equals(tag)) {
            return new FamilyInfoActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_info_activity is invalid. Received: " + tag);
        }
        // Index 9. The tag check runs before the constructor, so a view with the wrong tag never
        // reaches FamilyItemViewLayoutBinding and no binding is created at all.
        case  LAYOUT_FAMILYITEMVIEWLAYOUTBINDING: {
          if ("layout/family_item_view_layout_0".equals(tag)) {
            return new FamilyItemViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_item_view_layout is invalid. Received: " + tag);
        }
        // Index 10. It is also the tenth put in the static block, because the puts follow the
        // constants one to one.
        case  LAYOUT_FAMILYLISTACTIVITYBINDING: {
          if ("layout/family_list_activity_0".equals(tag)) {
            return new FamilyListActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_list_activity is invalid. Received: " + tag);
        }
        // Index 11. Case labels are the constants, and Java rejects duplicate case labels at
        // compile time. Giving two of these constants the same value would therefore stop the
        // class from compiling, not silently shadow a layout.
        case  LAYOUT_FAMILYMANAGERITEMVIEWLAYOUTBINDING: {
          if ("layout/family_manager_item_view_layout_0".equals(tag)) {
            return new FamilyManagerItemViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_manager_item_view_layout is invalid. Received: " + tag);
        }
        // Index 12. Its tag differs from index 11's only in the word after family_. The
        // full-string comparison keeps a family_manager_item_view_layout root from being accepted
        // here.
        case  LAYOUT_FAMILYSEARCHITEMVIEWLAYOUTBINDING: {
          if ("layout/family_search_item_view_layout_0".equals(tag)) {
            return new FamilySearchItemViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_search_item_view_layout is invalid. Received: " + tag);
        }
        // Index 13. The message builds its text with +, which converts the received tag with
        // String.valueOf. A non-String tag therefore shows its toString output after "Received:".
        case  LAYOUT_FAMILYTABITEMLAYOUTBINDING: {
          if ("layout/family_tab_item_layout_0".equals(tag)) {
            return new FamilyTabItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_tab_item_layout is invalid. Received: " + tag);
        }
        // Index 14. Like every case body, this one sits in braces that open a scope of its own. No
        // variables are declared inside, so the braces only group the check, the return and the
        // throw.
        case  LAYOUT_FAMILYUSERITEMVIEWLAYOUTBINDING: {
          if ("layout/family_user_item_view_layout_0".equals(tag)) {
            return new FamilyUserItemViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_user_item_view_layout is invalid. Received: " + tag);
        }
        // Index 15. family_user_list_activity and family_user_item_view_layout share the
        // family_user_ start. Each case names its full tag, so neither accepts the other's view.
        case  LAYOUT_FAMILYUSERLISTACTIVITYBINDING: {
          if ("layout/family_user_list_activity_0".equals(tag)) {
            return new FamilyUserListActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for family_user_list_activity is invalid. Received: " + tag);
        }
        // Index 16 is friend_apply_item and index 17 is friend_apply_layout. A friend_apply_layout
        // root passed in with the item's layout id throws here with "Received:
        // layout/friend_apply_layout_0".
        case  LAYOUT_FRIENDAPPLYITEMBINDING: {
          if ("layout/friend_apply_item_0".equals(tag)) {
            return new FriendApplyItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for friend_apply_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRIENDAPPLYLAYOUTBINDING: {
          if ("layout/friend_apply_layout_0".equals(tag)) {
            return new FriendApplyLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for friend_apply_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRIENDREMINDACTIVITYBINDING: {
          if ("layout/friend_remind_activity_0".equals(tag)) {
            return new FriendRemindActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for friend_remind_activity is invalid. Received: " + tag);
        }
        // Index 19. The component argument is not examined anywhere in this method. It is passed
        // unchanged to whichever binding constructor the case selects.
        case  LAYOUT_GROUPAPPLYFRAGMENTBINDING: {
          if ("layout/group_apply_fragment_0".equals(tag)) {
            return new GroupApplyFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for group_apply_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPINFOFRAGMENTBINDING: {
          if ("layout/group_info_fragment_0".equals(tag)) {
            return new GroupInfoFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for group_info_fragment is invalid. Received: " + tag);
        }
        // Index 21, group_item_layout. Cases 19 to 21 share the group prefix, but each compares
        // against its own whole string.
        case  LAYOUT_GROUPITEMLAYOUTBINDING: {
          if ("layout/group_item_layout_0".equals(tag)) {
            return new GroupItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for group_item_layout is invalid. Received: " + tag);
        }
        // Index 22. search_item_city here, search_item_id at 23 and search_item_head at 143 all
        // begin with search_item_, but their tags differ after it, so none accepts another's view.
        case  LAYOUT_SEARCHITEMCITYBINDING: {
          if ("layout/search_item_city_0".equals(tag)) {
            return new SearchItemCityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_item_city is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHITEMIDBINDING: {
          if ("layout/search_item_id_0".equals(tag)) {
            return new SearchItemIdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_item_id is invalid. Received: " + tag);
        }
        // Index 24, the last binding from the chat package. The cases follow the numeric order of
        // the constants, but a switch on an int selects its case by value, so that order does not
        // affect behaviour.
        case  LAYOUT_SHADOWDETAILLAYOUTBINDING: {
          if ("layout/shadow_detail_layout_0".equals(tag)) {
            return new ShadowDetailLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shadow_detail_layout is invalid. Received: " + tag);
        }
        // Index 25 starts the profile-package bindings. The check and the construction are the
        // same as in the chat group, so null and wrong tags are handled the same way whatever
        // package the binding comes from.
        case  LAYOUT_ACTIVITYPROFILETAGBINDING: {
          if ("layout/activity_profile_tag_0".equals(tag)) {
            return new ActivityProfileTagBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_tag is invalid. Received: " + tag);
        }
        // Index 26. Its tag ends in test_0, while the tags of indices 27 to 31 go on with
        // test_other, test_process, test_remind or test_result. No tag of one equals another.
        case  LAYOUT_ACTIVITYPROFILETESTBINDING: {
          if ("layout/activity_profile_test_0".equals(tag)) {
            return new ActivityProfileTestBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_test is invalid. Received: " + tag);
        }
        // Index 27, the longest tag in the profile group. The message drops the layout/ prefix and
        // the _0 suffix, so the expected tag can be rebuilt from it as "layout/" + name + "_0".
        case  LAYOUT_ACTIVITYPROFILETESTOTHEREMPTYRESULTBINDING: {
          if ("layout/activity_profile_test_other_empty_result_0".equals(tag)) {
            return new ActivityProfileTestOtherEmptyResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_test_other_empty_result is invalid. Received: " + tag);
        }
        // Index 28. activity_profile_test_other_result and index 27's
        // activity_profile_test_other_empty_result differ only by the word empty in the middle.
        // Equals treats them as wholly different.
        case  LAYOUT_ACTIVITYPROFILETESTOTHERRESULTBINDING: {
          if ("layout/activity_profile_test_other_result_0".equals(tag)) {
            return new ActivityProfileTestOtherResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_test_other_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILETESTPROCESSBINDING: {
          if ("layout/activity_profile_test_process_0".equals(tag)) {
            return new ActivityProfileTestProcessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_test_process is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILETESTREMINDBINDING: {
          if ("layout/activity_profile_test_remind_0".equals(tag)) {
            return new ActivityProfileTestRemindBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_test_remind is invalid. Received: " + tag);
        }
        // Index 31, last of the activity_profile group. Index 46, layout_test_result, is a
        // separate layout with its own tag, so its root cannot be bound through this case.
        case  LAYOUT_ACTIVITYPROFILETESTRESULTBINDING: {
          if ("layout/activity_profile_test_result_0".equals(tag)) {
            return new ActivityProfileTestResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_test_result is invalid. Received: " + tag);
        }
        // Index 32, annual_salary_item_layout. profile_annual_salary_layout is index 55 with a
        // different tag, so the two salary layouts cannot stand in for each other.
        case  LAYOUT_ANNUALSALARYITEMLAYOUTBINDING: {
          if ("layout/annual_salary_item_layout_0".equals(tag)) {
            return new AnnualSalaryItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for annual_salary_item_layout is invalid. Received: " + tag);
        }
        // Index 33. BaobaoIdActivityBinding is the camel-case form of baobao_id_activity, and the
        // tag keeps the layout name exactly as written.
        case  LAYOUT_BAOBAOIDACTIVITYBINDING: {
          if ("layout/baobao_id_activity_0".equals(tag)) {
            return new BaobaoIdActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for baobao_id_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_BIRTHDAYPICKERLAYOUTBINDING: {
          if ("layout/birthday_picker_layout_0".equals(tag)) {
            return new BirthdayPickerLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for birthday_picker_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CHOICEITEMLAYOUTBINDING: {
          if ("layout/choice_item_layout_0".equals(tag)) {
            return new ChoiceItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for choice_item_layout is invalid. Received: " + tag);
        }
        // Index 36, coin_list_layout. coin_reward_layout at 37 and coin_item_title_layout at 153
        // come from different packages, and each has its own tag and case.
        case  LAYOUT_COINLISTLAYOUTBINDING: {
          if ("layout/coin_list_layout_0".equals(tag)) {
            return new CoinListLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coin_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COINREWARDLAYOUTBINDING: {
          if ("layout/coin_reward_layout_0".equals(tag)) {
            return new CoinRewardLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coin_reward_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EXAMOPTIONLAYOUTBINDING: {
          if ("layout/examoption_layout_0".equals(tag)) {
            return new ExamoptionLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for examoption_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FANSITEMLAYOUTBINDING: {
          if ("layout/fans_item_layout_0".equals(tag)) {
            return new FansItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fans_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_INPUTDIALOGLAYOUTBINDING: {
          if ("layout/input_dialog_layout_0".equals(tag)) {
            return new InputDialogLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for input_dialog_layout is invalid. Received: " + tag);
        }
        // Index 41. layout/item_poi_0 is the shortest tag in this group, but length plays no
        // special part: equals fails on any length mismatch or on the first differing character.
        case  LAYOUT_ITEMPOIBINDING: {
          if ("layout/item_poi_0".equals(tag)) {
            return new ItemPoiBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_poi is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILETESTOPTIONBINDING: {
          if ("layout/item_profile_test_option_0".equals(tag)) {
            return new ItemProfileTestOptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_test_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILETESTPAPERBINDING: {
          if ("layout/item_profile_test_paper_0".equals(tag)) {
            return new ItemProfileTestPaperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_test_paper is invalid. Received: " + tag);
        }
        // Index 44, layout_profile_test_process. It is distinct from activity_profile_test_process
        // at 29 even though both end in profile_test_process, because the tags start differently
        // after layout/.
        case  LAYOUT_LAYOUTPROFILETESTPROCESSBINDING: {
          if ("layout/layout_profile_test_process_0".equals(tag)) {
            return new LayoutProfileTestProcessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_profile_test_process is invalid. Received: " + tag);
        }
        // Index 45. Its tag begins layout/layout_ because the layout name itself starts with
        // layout_. The literal contains that word twice and must be matched in full.
        case  LAYOUT_LAYOUTTESTQUESTIONBINDING: {
          if ("layout/layout_test_question_0".equals(tag)) {
            return new LayoutTestQuestionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_test_question is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTESTRESULTBINDING: {
          if ("layout/layout_test_result_0".equals(tag)) {
            return new LayoutTestResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_test_result is invalid. Received: " + tag);
        }
        // Index 47, login_activity_layout. main_login_fragment at 48 and phone_login_fragment at
        // 53 also contain login, but each case accepts only its own full tag.
        case  LAYOUT_LOGINACTIVITYLAYOUTBINDING: {
          if ("layout/login_activity_layout_0".equals(tag)) {
            return new LoginActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINLOGINFRAGMENTBINDING: {
          if ("layout/main_login_fragment_0".equals(tag)) {
            return new MainLoginFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDONATELAYOUTBINDING: {
          if ("layout/my_donate_layout_0".equals(tag)) {
            return new MyDonateLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_donate_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MYFANSLAYOUTBINDING: {
          if ("layout/my_fans_layout_0".equals(tag)) {
            return new MyFansLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_fans_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MYGAINLAYOUTBINDING: {
          if ("layout/my_gain_layout_0".equals(tag)) {
            return new MyGainLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_gain_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MYPOSTFRAGMENTLAYOUTBINDING: {
          if ("layout/my_post_fragment_layout_0".equals(tag)) {
            return new MyPostFragmentLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_post_fragment_layout is invalid. Received: " + tag);
        }
        // Index 53. phone_login_fragment and phone_num_activity at 54 share the phone_ prefix, and
        // a root for one is rejected by the other's case.
        case  LAYOUT_PHONELOGINFRAGMENTBINDING: {
          if ("layout/phone_login_fragment_0".equals(tag)) {
            return new PhoneLoginFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for phone_login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PHONENUMACTIVITYBINDING: {
          if ("layout/phone_num_activity_0".equals(tag)) {
            return new PhoneNumActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for phone_num_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEANNUALSALARYLAYOUTBINDING: {
          if ("layout/profile_annual_salary_layout_0".equals(tag)) {
            return new ProfileAnnualSalaryLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_annual_salary_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEDETAILEDITLAYOUTBINDING: {
          if ("layout/profile_detail_edit_layout_0".equals(tag)) {
            return new ProfileDetailEditLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_detail_edit_layout is invalid. Received: " + tag);
        }
        // Index 57, profile_details. layout/profile_details_fragment_0 starts the same way but
        // continues with _fragment, so a view from index 58 fails this equals and throws.
        case  LAYOUT_PROFILEDETAILSBINDING: {
          if ("layout/profile_details_0".equals(tag)) {
            return new ProfileDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_details is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEDETAILSFRAGMENTBINDING: {
          if ("layout/profile_details_fragment_0".equals(tag)) {
            return new ProfileDetailsFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_details_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEFILLINFOBINDING: {
          if ("layout/profile_fill_info_0".equals(tag)) {
            return new ProfileFillInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_fill_info is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEFRAGMENTBINDING: {
          if ("layout/profile_fragment_0".equals(tag)) {
            return new ProfileFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEHEADLAYOUTBINDING: {
          if ("layout/profile_head_layout_0".equals(tag)) {
            return new ProfileHeadLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_head_layout is invalid. Received: " + tag);
        }
        // Index 62. layout/profile_nickname_layout_0 begins with layout/profile_nickname but is
        // not equal to layout/profile_nickname_0. A root from index 63 handed in with index 62's
        // layout id throws here.
        case  LAYOUT_PROFILENICKNAMEBINDING: {
          if ("layout/profile_nickname_0".equals(tag)) {
            return new ProfileNicknameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILENICKNAMELAYOUTBINDING: {
          if ("layout/profile_nickname_layout_0".equals(tag)) {
            return new ProfileNicknameLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_nickname_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEPORTRAITLAYOUTBINDING: {
          if ("layout/profile_portrait_layout_0".equals(tag)) {
            return new ProfilePortraitLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_portrait_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILESCHOOLBINDING: {
          if ("layout/profile_school_0".equals(tag)) {
            return new ProfileSchoolBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_school is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILESEXLAYOUTBINDING: {
          if ("layout/profile_sex_layout_0".equals(tag)) {
            return new ProfileSexLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_sex_layout is invalid. Received: " + tag);
        }
        // Index 67, profile_viewer_item. The profile item layouts at 67 and 68 each need the exact
        // tag for their own layout, so one binding class is never built from the other's root.
        case  LAYOUT_PROFILEVIEWERITEMBINDING: {
          if ("layout/profile_viewer_item_0".equals(tag)) {
            return new ProfileViewerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_viewer_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEWHISPERITEMBINDING: {
          if ("layout/profile_whisper_item_0".equals(tag)) {
            return new ProfileWhisperItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_whisper_item is invalid. Received: " + tag);
        }
        // Index 69, remind_item_layout. remind_layout at 70 is shorter but not a match, because
        // layout/remind_layout_0 and layout/remind_item_layout_0 differ right after remind_.
        case  LAYOUT_REMINDITEMLAYOUTBINDING: {
          if ("layout/remind_item_layout_0".equals(tag)) {
            return new RemindItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for remind_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REMINDLAYOUTBINDING: {
          if ("layout/remind_layout_0".equals(tag)) {
            return new RemindLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for remind_layout is invalid. Received: " + tag);
        }
        // Index 71, remind_member_fragment. Index 72, remind_member_item, shares the
        // remind_member_ start, and the two never accept each other's tags.
        case  LAYOUT_REMINDMEMBERFRAGMENTBINDING: {
          if ("layout/remind_member_fragment_0".equals(tag)) {
            return new RemindMemberFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for remind_member_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_REMINDMEMBERITEMBINDING: {
          if ("layout/remind_member_item_0".equals(tag)) {
            return new RemindMemberItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for remind_member_item is invalid. Received: " + tag);
        }
        // Index 73. The tag is layout/whisper_image_1_0: the layout name's own trailing 1 is
        // followed by the _0 suffix. A tag of just layout/whisper_image_1 is rejected.
        case  LAYOUT_WHISPERIMAGE1BINDING: {
          if ("layout/whisper_image_1_0".equals(tag)) {
            return new WhisperImage1Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_image_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERIMAGE4BINDING: {
          if ("layout/whisper_image_4_0".equals(tag)) {
            return new WhisperImage4Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_image_4 is invalid. Received: " + tag);
        }
        // Index 75, whisper_image_other, the third of the whisper_image layouts. Like 73 and 74,
        // it builds its own binding class from the profile package.
        case  LAYOUT_WHISPERIMAGEOTHERBINDING: {
          if ("layout/whisper_image_other_0".equals(tag)) {
            return new WhisperImageOtherBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_image_other is invalid. Received: " + tag);
        }
        // Index 76 starts the bindings imported from the hellouncle package. Their keys use the
        // same hellouncle R.layout class as the indices before them.
        case  LAYOUT_ACTIVITYSUBMITBINDING: {
          if ("layout/activity_submit_0".equals(tag)) {
            return new ActivitySubmitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_submit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWHISPERPAGEBINDING: {
          if ("layout/activity_whisper_page_0".equals(tag)) {
            return new ActivityWhisperPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_whisper_page is invalid. Received: " + tag);
        }
        // Index 78. The name is used as spelled, advertinfo_view_layout, in the tag literal, the
        // message, the constant and the put.
        case  LAYOUT_ADVERTINFOVIEWLAYOUTBINDING: {
          if ("layout/advertinfo_view_layout_0".equals(tag)) {
            return new AdvertinfoViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for advertinfo_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BIGIMAGELAYOUTBINDING: {
          if ("layout/big_image_layout_0".equals(tag)) {
            return new BigImageLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for big_image_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDBACKLAYOUTBINDING: {
          if ("layout/feedback_layout_0".equals(tag)) {
            return new FeedbackLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for feedback_layout is invalid. Received: " + tag);
        }
        // Index 81, font_item_layout. font_layout at 82 is a different string, so the two font
        // layouts need separate ids and separate tags.
        case  LAYOUT_FONTITEMLAYOUTBINDING: {
          if ("layout/font_item_layout_0".equals(tag)) {
            return new FontItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for font_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FONTLAYOUTBINDING: {
          if ("layout/font_layout_0".equals(tag)) {
            return new FontLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for font_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEPAGEFRAGMENTLAYOUTBINDING: {
          if ("layout/imagepage_fragment_layout_0".equals(tag)) {
            return new ImagepageFragmentLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for imagepage_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAUNCHERLAYOUTBINDING: {
          if ("layout/launcher_layout_0".equals(tag)) {
            return new LauncherLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for launcher_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONSELACTIVITYBINDING: {
          if ("layout/location_sel_activity_0".equals(tag)) {
            return new LocationSelActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for location_sel_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTIPICSELECTBINDING: {
          if ("layout/multi_pic_select_0".equals(tag)) {
            return new MultiPicSelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for multi_pic_select is invalid. Received: " + tag);
        }
        // Index 87. The tag, the message, the constant and the put all spell the name
        // nearby_fliter, so all four have to change together if the layout is renamed.
        case  LAYOUT_NEARBYFLILTERLAYOUTBINDING: {
          if ("layout/nearby_fliter_layout_0".equals(tag)) {
            return new NearbyFliterLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_fliter_layout is invalid. Received: " + tag);
        }
        // Index 88, nearby_fragment. The nearby group runs from 87 to 93, and
        // online_nearby_fragment at 92 does not match here, because its tag starts with online_
        // right after layout/.
        case  LAYOUT_NEARBYFRAGMENTBINDING: {
          if ("layout/nearby_fragment_0".equals(tag)) {
            return new NearbyFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NEARBYITEMBINDING: {
          if ("layout/nearby_item_0".equals(tag)) {
            return new NearbyItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NEARBYLAYOUTBINDING: {
          if ("layout/nearby_layout_0".equals(tag)) {
            return new NearbyLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_layout is invalid. Received: " + tag);
        }
        // Index 91, nearby_user_fragment. Equals rejects layout/nearby_fragment_0 here, since the
        // two strings diverge after nearby_.
        case  LAYOUT_NEARBYUSERFRAGMENTBINDING: {
          if ("layout/nearby_user_fragment_0".equals(tag)) {
            return new NearbyUserFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_user_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINENEARBYFRAGMENTBINDING: {
          if ("layout/online_nearby_fragment_0".equals(tag)) {
            return new OnlineNearbyFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for online_nearby_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINENEARBYITEMBINDING: {
          if ("layout/online_nearby_item_0".equals(tag)) {
            return new OnlineNearbyItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for online_nearby_item is invalid. Received: " + tag);
        }
        // Index 94, reply_head_layout. reply_item_layout at 95 shares the reply_ start, and each
        // case builds only its own binding.
        case  LAYOUT_REPLYHEADLAYOUTBINDING: {
          if ("layout/reply_head_layout_0".equals(tag)) {
            return new ReplyHeadLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for reply_head_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REPLYITEMLAYOUTBINDING: {
          if ("layout/reply_item_layout_0".equals(tag)) {
            return new ReplyItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for reply_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHLAYOUTBINDING: {
          if ("layout/search_layout_0".equals(tag)) {
            return new SearchLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGCONTACTUSLAYOUTBINDING: {
          if ("layout/setting_contactus_layout_0".equals(tag)) {
            return new SettingContactusLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_contactus_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGLAYOUTBINDING: {
          if ("layout/setting_layout_0".equals(tag)) {
            return new SettingLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_layout is invalid. Received: " + tag);
        }
        // Index 99. It is checked and constructed exactly like the others; the word test in the
        // name gets no special treatment in this code.
        case  LAYOUT_TESTACTIVITYLAYOUTBINDING: {
          if ("layout/test_activity_layout_0".equals(tag)) {
            return new TestActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for test_activity_layout is invalid. Received: " + tag);
        }
        // Index 100, the first index with three digits. Nothing depends on digit count, because
        // the switch compares ints and the table stores them as ints.
        case  LAYOUT_TOPICCARDLAYOUTBINDING: {
          if ("layout/topic_card_layout_0".equals(tag)) {
            return new TopicCardLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for topic_card_layout is invalid. Received: " + tag);
        }
        // Index 101. video_item_big_layout and video_merge_layout at 102 have different tags, and
        // their ids must stay separate keys in the table.
        case  LAYOUT_VIDEOITEMBIGLAYOUTBINDING: {
          if ("layout/video_item_big_layout_0".equals(tag)) {
            return new VideoItemBigLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for video_item_big_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOMERGELAYOUTBINDING: {
          if ("layout/video_merge_layout_0".equals(tag)) {
            return new VideoMergeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for video_merge_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERBOTTOMLAYOUTBINDING: {
          if ("layout/whisper_bottom_layout_0".equals(tag)) {
            return new WhisperBottomLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERFLOWFRAGMENTBINDING: {
          if ("layout/whisper_flow_fragment_0".equals(tag)) {
            return new WhisperFlowFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_flow_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERGUIDELAYOUTBINDING: {
          if ("layout/whisper_guide_layout_0".equals(tag)) {
            return new WhisperGuideLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_guide_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERHEADLAYOUTBINDING: {
          if ("layout/whisper_head_layout_0".equals(tag)) {
            return new WhisperHeadLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_head_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERIMAGETITLELAYOUTBINDING: {
          if ("layout/whisper_image_title_layout_0".equals(tag)) {
            return new WhisperImageTitleLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_image_title_layout is invalid. Received: " + tag);
        }
        // Index 108, layout/whisper_item_0. layout/profile_whisper_item_0 at index 68 ends the
        // same way but differs right after layout/, so its root is rejected here.
        case  LAYOUT_WHISPERITEMBINDING: {
          if ("layout/whisper_item_0".equals(tag)) {
            return new WhisperItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WHISPERREPLYDIALOGLAYOUTBINDING: {
          if ("layout/whisper_reply_dialog_layout_0".equals(tag)) {
            return new WhisperReplyDialogLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whisper_reply_dialog_layout is invalid. Received: " + tag);
        }
        // Index 110, the end of the unbroken run whose keys come from the hellouncle R.layout
        // class. The cases after this one are reached through ids from the redpacket or adk
        // classes, with a few hellouncle exceptions.
        case  LAYOUT_ZFMMERGELAYOUTBINDING: {
          if ("layout/zfm_merge_layout_0".equals(tag)) {
            return new ZfmMergeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for zfm_merge_layout is invalid. Received: " + tag);
        }
        // Index 111. The constant names no longer end in BINDING, yet the bound class is still the
        // camel-case layout name plus Binding, here ActivityImageCameraBinding from the adk
        // package.
        case  LAYOUT_ACTIVITYIMAGECAMERA: {
          if ("layout/activity_image_camera_0".equals(tag)) {
            return new ActivityImageCameraBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGEGALLERY: {
          if ("layout/activity_image_gallery_0".equals(tag)) {
            return new ActivityImageGalleryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        // Index 114, camera_fragment. Its key comes from the redpacket R.layout class, while its
        // binding class is imported from the adk package.
        case  LAYOUT_CAMERAFRAGMENT: {
          if ("layout/camera_fragment_0".equals(tag)) {
            return new CameraFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_fragment is invalid. Received: " + tag);
        }
        // Index 115, common_item_view. common_no_data at 116 shares the common_ prefix but has its
        // own tag and case.
        case  LAYOUT_COMMONITEMVIEW: {
          if ("layout/common_item_view_0".equals(tag)) {
            return new CommonItemViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONNODATA: {
          if ("layout/common_no_data_0".equals(tag)) {
            return new CommonNoDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_no_data is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMDATEPICKER: {
          if ("layout/custom_date_picker_0".equals(tag)) {
            return new CustomDatePickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_date_picker is invalid. Received: " + tag);
        }
        // Index 118. DialogBindPhoneBinding comes from the redpacket package, and its key was put
        // under the redpacket R.layout class.
        case  LAYOUT_DIALOGBINDPHONE: {
          if ("layout/dialog_bind_phone_0".equals(tag)) {
            return new DialogBindPhoneBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bind_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONPICKER: {
          if ("layout/dialog_common_picker_0".equals(tag)) {
            return new DialogCommonPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_picker is invalid. Received: " + tag);
        }
        // Index 120, dialog_friend_redpacket. The other redpacket dialogs at 123, 124 and 125 each
        // have their own tag, so a root for one of them cannot produce this binding.
        case  LAYOUT_DIALOGFRIENDREDPACKET: {
          if ("layout/dialog_friend_redpacket_0".equals(tag)) {
            return new DialogFriendRedpacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_friend_redpacket is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINVITEFRIEND: {
          if ("layout/dialog_invite_friend_0".equals(tag)) {
            return new DialogInviteFriendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_invite_friend is invalid. Received: " + tag);
        }
        // Index 122. dialog_invite_friend_reward starts with the whole name of index 121,
        // dialog_invite_friend. Because the _0 suffix follows directly at 121, neither tag equals
        // the other.
        case  LAYOUT_DIALOGINVITEFRIENDREWARD: {
          if ("layout/dialog_invite_friend_reward_0".equals(tag)) {
            return new DialogInviteFriendRewardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_invite_friend_reward is invalid. Received: " + tag);
        }
        // Index 123. Its key was put under the hellouncle R.layout class, so this case is reached
        // only when the id passed in equals that field's value.
        case  LAYOUT_DIALOGOTHERREDPACKET: {
          if ("layout/dialog_other_redpacket_0".equals(tag)) {
            return new DialogOtherRedpacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_other_redpacket is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELFREDPACKET: {
          if ("layout/dialog_self_redpacket_0".equals(tag)) {
            return new DialogSelfRedpacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_self_redpacket is invalid. Received: " + tag);
        }
        // Index 125, dialog_werewolf_redpacket. Its key was put under the redpacket class, unlike
        // 123 and 124 just before it.
        case  LAYOUT_DIALOGWEREWOLFREDPACKET: {
          if ("layout/dialog_werewolf_redpacket_0".equals(tag)) {
            return new DialogWerewolfRedpacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_werewolf_redpacket is invalid. Received: " + tag);
        }
        // Index 126, edit_portrait_activity. profile_portrait_layout at 64 also contains portrait
        // but is a different string, so its root fails here.
        case  LAYOUT_EDITPORTRAITACTIVITY: {
          if ("layout/edit_portrait_activity_0".equals(tag)) {
            return new EditPortraitActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_portrait_activity is invalid. Received: " + tag);
        }
        // Index 127, keyed by the adk R.layout class. The gift layouts from 127 to 130 switch
        // between adk and redpacket keys from one entry to the next.
        case  LAYOUT_GIFTDIALOGLAYOUT: {
          if ("layout/gift_dialog_layout_0".equals(tag)) {
            return new GiftDialogLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gift_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GIFTITEMVIEWLAYOUT: {
          if ("layout/gift_item_view_layout_0".equals(tag)) {
            return new GiftItemViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gift_item_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GIFTTABHEADERLAYOUT: {
          if ("layout/gift_tab_header_layout_0".equals(tag)) {
            return new GiftTabHeaderLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gift_tab_header_layout is invalid. Received: " + tag);
        }
        // Index 130, gift_tab_layout. gift_tab_header_layout at 129 inserts header_ before layout,
        // so its tag does not equal this one.
        case  LAYOUT_GIFTTABLAYOUT: {
          if ("layout/gift_tab_layout_0".equals(tag)) {
            return new GiftTabLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gift_tab_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEDETAILSHOWERLAYOUT: {
          if ("layout/image_detail_shower_layout_0".equals(tag)) {
            return new ImageDetailShowerLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for image_detail_shower_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDIMAGELAYOUT: {
          if ("layout/item_add_image_layout_0".equals(tag)) {
            return new ItemAddImageLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_add_image_layout is invalid. Received: " + tag);
        }
        // Index 133, item_guide_user, keyed by the adk class between two redpacket-keyed
        // neighbours.
        case  LAYOUT_ITEMGUIDEUSER: {
          if ("layout/item_guide_user_0".equals(tag)) {
            return new ItemGuideUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guide_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGEEDITLAYOUT: {
          if ("layout/item_image_edit_layout_0".equals(tag)) {
            return new ItemImageEditLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image_edit_layout is invalid. Received: " + tag);
        }
        // Index 135, item_image_view. item_pick_image_view at 138 shares the ending image_view_0
        // but differs right after item_, so the two are never confused.
        case  LAYOUT_ITEMIMAGEVIEW: {
          if ("layout/item_image_view_0".equals(tag)) {
            return new ItemImageViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image_view is invalid. Received: " + tag);
        }
        // Index 136. item_pick_image_add, item_pick_image_edit and item_pick_image_view at 136 to
        // 138 differ only in their last word before _0, and each case accepts only its own.
        case  LAYOUT_ITEMPICKIMAGEADD: {
          if ("layout/item_pick_image_add_0".equals(tag)) {
            return new ItemPickImageAddBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pick_image_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPICKIMAGEEDIT: {
          if ("layout/item_pick_image_edit_0".equals(tag)) {
            return new ItemPickImageEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pick_image_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPICKIMAGEVIEW: {
          if ("layout/item_pick_image_view_0".equals(tag)) {
            return new ItemPickImageViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pick_image_view is invalid. Received: " + tag);
        }
        // Index 139, list_activity_layout. list_fragment_layout at 140 is a separate layout, and
        // both are keyed by the adk class.
        case  LAYOUT_LISTACTIVITYLAYOUT: {
          if ("layout/list_activity_layout_0".equals(tag)) {
            return new ListActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTFRAGMENTLAYOUT: {
          if ("layout/list_fragment_layout_0".equals(tag)) {
            return new ListFragmentLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LUCKYACTIVITYLAYOUT: {
          if ("layout/lucky_activity_layout_0".equals(tag)) {
            return new LuckyActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for lucky_activity_layout is invalid. Received: " + tag);
        }
        // Index 142, search_header_layout. search_layout at 96 and search_item_head at 143 are
        // different strings, so each search layout needs its own id and tag.
        case  LAYOUT_SEARCHHEADERLAYOUT: {
          if ("layout/search_header_layout_0".equals(tag)) {
            return new SearchHeaderLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHITEMHEAD: {
          if ("layout/search_item_head_0".equals(tag)) {
            return new SearchItemHeadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_item_head is invalid. Received: " + tag);
        }
        case  LAYOUT_TITLELAYOUT: {
          if ("layout/title_layout_0".equals(tag)) {
            return new TitleLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for title_layout is invalid. Received: " + tag);
        }
        // Index 145, update_dialog, keyed by the redpacket class. Its binding class is imported
        // from the adk package.
        case  LAYOUT_UPDATEDIALOG: {
          if ("layout/update_dialog_0".equals(tag)) {
            return new UpdateDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for update_dialog is invalid. Received: " + tag);
        }
        // Index 146, user_apply_friend. It is not interchangeable with friend_apply_item at 16,
        // because the words come in a different order and the tag must match exactly.
        case  LAYOUT_USERAPPLYFRIEND: {
          if ("layout/user_apply_friend_0".equals(tag)) {
            return new UserApplyFriendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for user_apply_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_USERPROFILEDIALOGLAYOUT: {
          if ("layout/user_profile_dialog_layout_0".equals(tag)) {
            return new UserProfileDialogLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for user_profile_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETGROUPITEMSHARE: {
          if ("layout/widget_group_item_share_0".equals(tag)) {
            return new WidgetGroupItemShareBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_group_item_share is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETIMAGEPICK: {
          if ("layout/widget_image_pick_0".equals(tag)) {
            return new WidgetImagePickBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_image_pick is invalid. Received: " + tag);
        }
        // Index 150, widget_user_item. widget_user_item_share at 151 starts with this name but
        // adds _share before the suffix, so neither accepts the other's root.
        case  LAYOUT_WIDGETUSERITEM: {
          if ("layout/widget_user_item_0".equals(tag)) {
            return new WidgetUserItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_user_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETUSERITEMSHARE: {
          if ("layout/widget_user_item_share_0".equals(tag)) {
            return new WidgetUserItemShareBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_user_item_share is invalid. Received: " + tag);
        }
        // Index 152. wolf_gift_header_layout and gift_tab_header_layout at 129 both end in
        // header_layout_0 but differ at the start, so the check keeps them apart.
        case  LAYOUT_WOLFGIFTHEADERLAYOUT: {
          if ("layout/wolf_gift_header_layout_0".equals(tag)) {
            return new WolfGiftHeaderLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for wolf_gift_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COINITEMTITLELAYOUT: {
          if ("layout/coin_item_title_layout_0".equals(tag)) {
            return new CoinItemTitleLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coin_item_title_layout is invalid. Received: " + tag);
        }
        // Index 154, dialog_no_hp, keyed by the hellouncle class. DialogNoHpBinding comes from the
        // redpacket package.
        case  LAYOUT_DIALOGNOHP: {
          if ("layout/dialog_no_hp_0".equals(tag)) {
            return new DialogNoHpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_no_hp is invalid. Received: " + tag);
        }
        case  LAYOUT_REDPACKETITEM: {
          if ("layout/redpacket_item_0".equals(tag)) {
            return new RedpacketItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for redpacket_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REDPACKETMSGVIEWLAYOUT: {
          if ("layout/redpacket_msg_view_layout_0".equals(tag)) {
            return new RedpacketMsgViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for redpacket_msg_view_layout is invalid. Received: " + tag);
        }
        // Index 157, the highest. After this case the switch ends.
        case  LAYOUT_REDPACKETREDVIEWLAYOUT: {
          if ("layout/redpacket_red_view_layout_0".equals(tag)) {
            return new RedpacketRedViewLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for redpacket_red_view_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the index is 0, because each case above returns or throws. A caller
    // passing an id that is not in the table gets null rather than an exception and has to check
    // for it.
    return null;
  }

  /**
   * This overload for several root views returns null whatever layout id, array or component it
   * receives. No layout in this mapper is bound through it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Maps a root tag string back to its layout id through InnerLayoutIdLookup and returns 0 when
   * the tag is null or unknown. Example: layout/chat_item_0 yields the value of the hellouncle
   * R.layout.chat_item field. Feeding that id to getDataBinder selects index 3, whose case accepts
   * the same tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first, so a null tag returns 0 without touching InnerLayoutIdLookup.
    // The nested class is then initialized only for a real tag.
    if (tag == null) {
      return 0;
    }
    // Reading sKeys is the first access to InnerLayoutIdLookup, so the JVM runs its static
    // initializer at that moment and builds the 157-entry map once. Later calls only look up.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null test. An unknown tag such as layout/chat_item_1
    // returns 0 instead of throwing NullPointerException, and that 0 gives null if it is passed on
    // to getDataBinder.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored at position localId in InnerBrLookup.sKeys, or null outside 0 to 25.
   * For example, 10 gives "item", 0 gives "_all", and 26 or -1 give null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are checked before indexing, so an out-of-range id returns null instead of
    // throwing ArrayIndexOutOfBoundsException. The upper bound reads the array length, so the
    // check follows the array if names are added.
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
      return null;
    }
    // The position is the id. The names are in ascending string order with "_all" first, so
    // inserting a name shifts every later id by one, and any id computed against the old order
    // would then read a different name.
    return InnerBrLookup.sKeys[localId];
  }

  /**
   * Keeping the names in their own nested class means the array is created when
   * convertBrIdToString first reads it, when the JVM initializes this class, not when
   * DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * 26 names at positions 0 to 25. The field is static, so every caller reads the same array,
     * and convertBrIdToString returns elements from it directly.
     */
    static String[] sKeys = new String[]{
        "_all"
        ,"chat"
        ,"data"
        ,"family"
        ,"fm"
        ,"group"
        ,"groupchat"
        ,"isComparing"
        ,"isRight"
        ,"isVisible"
        ,"item"
        ,"mode"
        ,"msg"
        ,"otheruser"
        ,"paper"
        ,"poi"
        ,"question"
        ,"red"
        ,"redUser"
        ,"replylist"
        ,"result"
        ,"sysInitData"
        ,"tip"
        ,"type"
        ,"updateData"
        ,"user"
        };
  }

  /**
   * Holds the tag-to-layout-id map and is initialized lazily on the first getLayoutId call with a
   * non-null tag. It mirrors INTERNAL_LAYOUT_ID_LOOKUP in reverse: each tag accepted by a switch
   * case is paired with the layout id whose put leads to that case.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds an initial capacity of 157 up to 256 buckets. With the default load factor of
     * 0.75 the resize threshold is 192, so all 157 entries fit without a rehash.
     */
    static HashMap<String, Integer> sKeys = new HashMap<String, Integer>(157);

    static {
      // Each key is the exact string a case in getDataBinder compares against. Each value is the
      // same R.layout field the matching put uses, so calling getLayoutId on a view's tag and
      // passing the result to getDataBinder reaches the case that accepts that tag.
      sKeys.put("layout/chat_fragment_0", cn.peldarel.hellouncle.R.layout.chat_fragment);
      sKeys.put("layout/chat_head_layout_0", cn.peldarel.hellouncle.R.layout.chat_head_layout);
      sKeys.put("layout/chat_item_0", cn.peldarel.hellouncle.R.layout.chat_item);
      sKeys.put("layout/chat_menu_layout_0", cn.peldarel.hellouncle.R.layout.chat_menu_layout);
      sKeys.put("layout/chatmsg_activity_layout_0", cn.peldarel.hellouncle.R.layout.chatmsg_activity_layout);
      sKeys.put("layout/chatmsg_fragment_0", cn.peldarel.hellouncle.R.layout.chatmsg_fragment);
      sKeys.put("layout/family_fragment_0", cn.peldarel.hellouncle.R.layout.family_fragment);
      sKeys.put("layout/family_info_activity_0", cn.peldarel.hellouncle.R.layout.family_info_activity);
      sKeys.put("layout/family_item_view_layout_0", cn.peldarel.hellouncle.R.layout.family_item_view_layout);
      sKeys.put("layout/family_list_activity_0", cn.peldarel.hellouncle.R.layout.family_list_activity);
      sKeys.put("layout/family_manager_item_view_layout_0", cn.peldarel.hellouncle.R.layout.family_manager_item_view_layout);
      sKeys.put("layout/family_search_item_view_layout_0", cn.peldarel.hellouncle.R.layout.family_search_item_view_layout);
      sKeys.put("layout/family_tab_item_layout_0", cn.peldarel.hellouncle.R.layout.family_tab_item_layout);
      sKeys.put("layout/family_user_item_view_layout_0", cn.peldarel.hellouncle.R.layout.family_user_item_view_layout);
      sKeys.put("layout/family_user_list_activity_0", cn.peldarel.hellouncle.R.layout.family_user_list_activity);
      sKeys.put("layout/friend_apply_item_0", cn.peldarel.hellouncle.R.layout.friend_apply_item);
      sKeys.put("layout/friend_apply_layout_0", cn.peldarel.hellouncle.R.layout.friend_apply_layout);
      sKeys.put("layout/friend_remind_activity_0", cn.peldarel.hellouncle.R.layout.friend_remind_activity);
      sKeys.put("layout/group_apply_fragment_0", cn.peldarel.hellouncle.R.layout.group_apply_fragment);
      sKeys.put("layout/group_info_fragment_0", cn.peldarel.hellouncle.R.layout.group_info_fragment);
      sKeys.put("layout/group_item_layout_0", cn.peldarel.hellouncle.R.layout.group_item_layout);
      sKeys.put("layout/search_item_city_0", cn.peldarel.hellouncle.R.layout.search_item_city);
      sKeys.put("layout/search_item_id_0", cn.peldarel.hellouncle.R.layout.search_item_id);
      sKeys.put("layout/shadow_detail_layout_0", cn.peldarel.hellouncle.R.layout.shadow_detail_layout);
      // From here the tags belong to layouts whose bindings come from the profile package. The
      // values still come from the hellouncle R.layout class, in the same order as the puts in the
      // SparseIntArray.
      sKeys.put("layout/activity_profile_tag_0", cn.peldarel.hellouncle.R.layout.activity_profile_tag);
      sKeys.put("layout/activity_profile_test_0", cn.peldarel.hellouncle.R.layout.activity_profile_test);
      sKeys.put("layout/activity_profile_test_other_empty_result_0", cn.peldarel.hellouncle.R.layout.activity_profile_test_other_empty_result);
      sKeys.put("layout/activity_profile_test_other_result_0", cn.peldarel.hellouncle.R.layout.activity_profile_test_other_result);
      sKeys.put("layout/activity_profile_test_process_0", cn.peldarel.hellouncle.R.layout.activity_profile_test_process);
      sKeys.put("layout/activity_profile_test_remind_0", cn.peldarel.hellouncle.R.layout.activity_profile_test_remind);
      sKeys.put("layout/activity_profile_test_result_0", cn.peldarel.hellouncle.R.layout.activity_profile_test_result);
      sKeys.put("layout/annual_salary_item_layout_0", cn.peldarel.hellouncle.R.layout.annual_salary_item_layout);
      sKeys.put("layout/baobao_id_activity_0", cn.peldarel.hellouncle.R.layout.baobao_id_activity);
      sKeys.put("layout/birthday_picker_layout_0", cn.peldarel.hellouncle.R.layout.birthday_picker_layout);
      sKeys.put("layout/choice_item_layout_0", cn.peldarel.hellouncle.R.layout.choice_item_layout);
      sKeys.put("layout/coin_list_layout_0", cn.peldarel.hellouncle.R.layout.coin_list_layout);
      sKeys.put("layout/coin_reward_layout_0", cn.peldarel.hellouncle.R.layout.coin_reward_layout);
      sKeys.put("layout/examoption_layout_0", cn.peldarel.hellouncle.R.layout.examoption_layout);
      sKeys.put("layout/fans_item_layout_0", cn.peldarel.hellouncle.R.layout.fans_item_layout);
      sKeys.put("layout/input_dialog_layout_0", cn.peldarel.hellouncle.R.layout.input_dialog_layout);
      // A duplicate key here would replace the earlier value, because put overwrites. Every tag
      // string in this block must stay unique for each layout to keep its own id.
      sKeys.put("layout/item_poi_0", cn.peldarel.hellouncle.R.layout.item_poi);
      sKeys.put("layout/item_profile_test_option_0", cn.peldarel.hellouncle.R.layout.item_profile_test_option);
      sKeys.put("layout/item_profile_test_paper_0", cn.peldarel.hellouncle.R.layout.item_profile_test_paper);
      sKeys.put("layout/layout_profile_test_process_0", cn.peldarel.hellouncle.R.layout.layout_profile_test_process);
      sKeys.put("layout/layout_test_question_0", cn.peldarel.hellouncle.R.layout.layout_test_question);
      sKeys.put("layout/layout_test_result_0", cn.peldarel.hellouncle.R.layout.layout_test_result);
      sKeys.put("layout/login_activity_layout_0", cn.peldarel.hellouncle.R.layout.login_activity_layout);
      sKeys.put("layout/main_login_fragment_0", cn.peldarel.hellouncle.R.layout.main_login_fragment);
      sKeys.put("layout/my_donate_layout_0", cn.peldarel.hellouncle.R.layout.my_donate_layout);
      sKeys.put("layout/my_fans_layout_0", cn.peldarel.hellouncle.R.layout.my_fans_layout);
      sKeys.put("layout/my_gain_layout_0", cn.peldarel.hellouncle.R.layout.my_gain_layout);
      sKeys.put("layout/my_post_fragment_layout_0", cn.peldarel.hellouncle.R.layout.my_post_fragment_layout);
      sKeys.put("layout/phone_login_fragment_0", cn.peldarel.hellouncle.R.layout.phone_login_fragment);
      sKeys.put("layout/phone_num_activity_0", cn.peldarel.hellouncle.R.layout.phone_num_activity);
      sKeys.put("layout/profile_annual_salary_layout_0", cn.peldarel.hellouncle.R.layout.profile_annual_salary_layout);
      sKeys.put("layout/profile_detail_edit_layout_0", cn.peldarel.hellouncle.R.layout.profile_detail_edit_layout);
      sKeys.put("layout/profile_details_0", cn.peldarel.hellouncle.R.layout.profile_details);
      sKeys.put("layout/profile_details_fragment_0", cn.peldarel.hellouncle.R.layout.profile_details_fragment);
      sKeys.put("layout/profile_fill_info_0", cn.peldarel.hellouncle.R.layout.profile_fill_info);
      sKeys.put("layout/profile_fragment_0", cn.peldarel.hellouncle.R.layout.profile_fragment);
      sKeys.put("layout/profile_head_layout_0", cn.peldarel.hellouncle.R.layout.profile_head_layout);
      sKeys.put("layout/profile_nickname_0", cn.peldarel.hellouncle.R.layout.profile_nickname);
      sKeys.put("layout/profile_nickname_layout_0", cn.peldarel.hellouncle.R.layout.profile_nickname_layout);
      sKeys.put("layout/profile_portrait_layout_0", cn.peldarel.hellouncle.R.layout.profile_portrait_layout);
      sKeys.put("layout/profile_school_0", cn.peldarel.hellouncle.R.layout.profile_school);
      sKeys.put("layout/profile_sex_layout_0", cn.peldarel.hellouncle.R.layout.profile_sex_layout);
      sKeys.put("layout/profile_viewer_item_0", cn.peldarel.hellouncle.R.layout.profile_viewer_item);
      sKeys.put("layout/profile_whisper_item_0", cn.peldarel.hellouncle.R.layout.profile_whisper_item);
      sKeys.put("layout/remind_item_layout_0", cn.peldarel.hellouncle.R.layout.remind_item_layout);
      sKeys.put("layout/remind_layout_0", cn.peldarel.hellouncle.R.layout.remind_layout);
      sKeys.put("layout/remind_member_fragment_0", cn.peldarel.hellouncle.R.layout.remind_member_fragment);
      sKeys.put("layout/remind_member_item_0", cn.peldarel.hellouncle.R.layout.remind_member_item);
      // Like the switch, the key carries the _0 suffix after the layout name's own digit, so only
      // layout/whisper_image_1_0 maps to this id.
      sKeys.put("layout/whisper_image_1_0", cn.peldarel.hellouncle.R.layout.whisper_image_1);
      sKeys.put("layout/whisper_image_4_0", cn.peldarel.hellouncle.R.layout.whisper_image_4);
      sKeys.put("layout/whisper_image_other_0", cn.peldarel.hellouncle.R.layout.whisper_image_other);
      sKeys.put("layout/activity_submit_0", cn.peldarel.hellouncle.R.layout.activity_submit);
      sKeys.put("layout/activity_whisper_page_0", cn.peldarel.hellouncle.R.layout.activity_whisper_page);
      sKeys.put("layout/advertinfo_view_layout_0", cn.peldarel.hellouncle.R.layout.advertinfo_view_layout);
      sKeys.put("layout/big_image_layout_0", cn.peldarel.hellouncle.R.layout.big_image_layout);
      sKeys.put("layout/feedback_layout_0", cn.peldarel.hellouncle.R.layout.feedback_layout);
      sKeys.put("layout/font_item_layout_0", cn.peldarel.hellouncle.R.layout.font_item_layout);
      sKeys.put("layout/font_layout_0", cn.peldarel.hellouncle.R.layout.font_layout);
      sKeys.put("layout/imagepage_fragment_layout_0", cn.peldarel.hellouncle.R.layout.imagepage_fragment_layout);
      sKeys.put("layout/launcher_layout_0", cn.peldarel.hellouncle.R.layout.launcher_layout);
      sKeys.put("layout/location_sel_activity_0", cn.peldarel.hellouncle.R.layout.location_sel_activity);
      sKeys.put("layout/multi_pic_select_0", cn.peldarel.hellouncle.R.layout.multi_pic_select);
      // The key keeps the nearby_fliter spelling used by the case and the put, so a tag with any
      // other spelling returns 0.
      sKeys.put("layout/nearby_fliter_layout_0", cn.peldarel.hellouncle.R.layout.nearby_fliter_layout);
      sKeys.put("layout/nearby_fragment_0", cn.peldarel.hellouncle.R.layout.nearby_fragment);
      sKeys.put("layout/nearby_item_0", cn.peldarel.hellouncle.R.layout.nearby_item);
      sKeys.put("layout/nearby_layout_0", cn.peldarel.hellouncle.R.layout.nearby_layout);
      sKeys.put("layout/nearby_user_fragment_0", cn.peldarel.hellouncle.R.layout.nearby_user_fragment);
      sKeys.put("layout/online_nearby_fragment_0", cn.peldarel.hellouncle.R.layout.online_nearby_fragment);
      sKeys.put("layout/online_nearby_item_0", cn.peldarel.hellouncle.R.layout.online_nearby_item);
      sKeys.put("layout/reply_head_layout_0", cn.peldarel.hellouncle.R.layout.reply_head_layout);
      sKeys.put("layout/reply_item_layout_0", cn.peldarel.hellouncle.R.layout.reply_item_layout);
      sKeys.put("layout/search_layout_0", cn.peldarel.hellouncle.R.layout.search_layout);
      sKeys.put("layout/setting_contactus_layout_0", cn.peldarel.hellouncle.R.layout.setting_contactus_layout);
      sKeys.put("layout/setting_layout_0", cn.peldarel.hellouncle.R.layout.setting_layout);
      sKeys.put("layout/test_activity_layout_0", cn.peldarel.hellouncle.R.layout.test_activity_layout);
      sKeys.put("layout/topic_card_layout_0", cn.peldarel.hellouncle.R.layout.topic_card_layout);
      sKeys.put("layout/video_item_big_layout_0", cn.peldarel.hellouncle.R.layout.video_item_big_layout);
      sKeys.put("layout/video_merge_layout_0", cn.peldarel.hellouncle.R.layout.video_merge_layout);
      sKeys.put("layout/whisper_bottom_layout_0", cn.peldarel.hellouncle.R.layout.whisper_bottom_layout);
      sKeys.put("layout/whisper_flow_fragment_0", cn.peldarel.hellouncle.R.layout.whisper_flow_fragment);
      sKeys.put("layout/whisper_guide_layout_0", cn.peldarel.hellouncle.R.layout.whisper_guide_layout);
      sKeys.put("layout/whisper_head_layout_0", cn.peldarel.hellouncle.R.layout.whisper_head_layout);
      sKeys.put("layout/whisper_image_title_layout_0", cn.peldarel.hellouncle.R.layout.whisper_image_title_layout);
      sKeys.put("layout/whisper_item_0", cn.peldarel.hellouncle.R.layout.whisper_item);
      sKeys.put("layout/whisper_reply_dialog_layout_0", cn.peldarel.hellouncle.R.layout.whisper_reply_dialog_layout);
      sKeys.put("layout/zfm_merge_layout_0", cn.peldarel.hellouncle.R.layout.zfm_merge_layout);
      // Values switch to the redpacket R.layout class here, matching the put for
      // activity_image_camera, index 111.
      sKeys.put("layout/activity_image_camera_0", cn.peldarel.redpacket.R.layout.activity_image_camera);
      sKeys.put("layout/activity_image_gallery_0", cn.peldarel.redpacket.R.layout.activity_image_gallery);
      sKeys.put("layout/activity_web_0", cn.peldarel.redpacket.R.layout.activity_web);
      sKeys.put("layout/camera_fragment_0", cn.peldarel.redpacket.R.layout.camera_fragment);
      sKeys.put("layout/common_item_view_0", cn.peldarel.redpacket.R.layout.common_item_view);
      sKeys.put("layout/common_no_data_0", cn.peldarel.redpacket.R.layout.common_no_data);
      sKeys.put("layout/custom_date_picker_0", cn.peldarel.redpacket.R.layout.custom_date_picker);
      sKeys.put("layout/dialog_bind_phone_0", cn.peldarel.redpacket.R.layout.dialog_bind_phone);
      sKeys.put("layout/dialog_common_picker_0", cn.peldarel.redpacket.R.layout.dialog_common_picker);
      sKeys.put("layout/dialog_friend_redpacket_0", cn.peldarel.redpacket.R.layout.dialog_friend_redpacket);
      sKeys.put("layout/dialog_invite_friend_0", cn.peldarel.redpacket.R.layout.dialog_invite_friend);
      sKeys.put("layout/dialog_invite_friend_reward_0", cn.peldarel.redpacket.R.layout.dialog_invite_friend_reward);
      // These two tags map to the hellouncle class, the same fields whose puts lead to indices 123
      // and 124, so a lookup through both tables gives consistent results.
      sKeys.put("layout/dialog_other_redpacket_0", cn.peldarel.hellouncle.R.layout.dialog_other_redpacket);
      sKeys.put("layout/dialog_self_redpacket_0", cn.peldarel.hellouncle.R.layout.dialog_self_redpacket);
      sKeys.put("layout/dialog_werewolf_redpacket_0", cn.peldarel.redpacket.R.layout.dialog_werewolf_redpacket);
      sKeys.put("layout/edit_portrait_activity_0", cn.peldarel.redpacket.R.layout.edit_portrait_activity);
      // From here the values switch between the adk and redpacket R.layout classes exactly as the
      // put sequence does. Changing the class for one layout means changing it in both places.
      sKeys.put("layout/gift_dialog_layout_0", cn.peldarel.adk.R.layout.gift_dialog_layout);
      sKeys.put("layout/gift_item_view_layout_0", cn.peldarel.redpacket.R.layout.gift_item_view_layout);
      sKeys.put("layout/gift_tab_header_layout_0", cn.peldarel.adk.R.layout.gift_tab_header_layout);
      sKeys.put("layout/gift_tab_layout_0", cn.peldarel.redpacket.R.layout.gift_tab_layout);
      sKeys.put("layout/image_detail_shower_layout_0", cn.peldarel.redpacket.R.layout.image_detail_shower_layout);
      sKeys.put("layout/item_add_image_layout_0", cn.peldarel.redpacket.R.layout.item_add_image_layout);
      // item_guide_user maps to the adk field here and is keyed by the same adk field in the
      // SparseIntArray, so its tag round-trips to index 133.
      sKeys.put("layout/item_guide_user_0", cn.peldarel.adk.R.layout.item_guide_user);
      sKeys.put("layout/item_image_edit_layout_0", cn.peldarel.redpacket.R.layout.item_image_edit_layout);
      sKeys.put("layout/item_image_view_0", cn.peldarel.redpacket.R.layout.item_image_view);
      sKeys.put("layout/item_pick_image_add_0", cn.peldarel.redpacket.R.layout.item_pick_image_add);
      sKeys.put("layout/item_pick_image_edit_0", cn.peldarel.redpacket.R.layout.item_pick_image_edit);
      sKeys.put("layout/item_pick_image_view_0", cn.peldarel.redpacket.R.layout.item_pick_image_view);
      sKeys.put("layout/list_activity_layout_0", cn.peldarel.adk.R.layout.list_activity_layout);
      sKeys.put("layout/list_fragment_layout_0", cn.peldarel.adk.R.layout.list_fragment_layout);
      sKeys.put("layout/lucky_activity_layout_0", cn.peldarel.redpacket.R.layout.lucky_activity_layout);
      sKeys.put("layout/search_header_layout_0", cn.peldarel.adk.R.layout.search_header_layout);
      sKeys.put("layout/search_item_head_0", cn.peldarel.adk.R.layout.search_item_head);
      sKeys.put("layout/title_layout_0", cn.peldarel.adk.R.layout.title_layout);
      sKeys.put("layout/update_dialog_0", cn.peldarel.redpacket.R.layout.update_dialog);
      sKeys.put("layout/user_apply_friend_0", cn.peldarel.adk.R.layout.user_apply_friend);
      sKeys.put("layout/user_profile_dialog_layout_0", cn.peldarel.adk.R.layout.user_profile_dialog_layout);
      sKeys.put("layout/widget_group_item_share_0", cn.peldarel.adk.R.layout.widget_group_item_share);
      sKeys.put("layout/widget_image_pick_0", cn.peldarel.redpacket.R.layout.widget_image_pick);
      sKeys.put("layout/widget_user_item_0", cn.peldarel.adk.R.layout.widget_user_item);
      sKeys.put("layout/widget_user_item_share_0", cn.peldarel.adk.R.layout.widget_user_item_share);
      sKeys.put("layout/wolf_gift_header_layout_0", cn.peldarel.adk.R.layout.wolf_gift_header_layout);
      sKeys.put("layout/coin_item_title_layout_0", cn.peldarel.adk.R.layout.coin_item_title_layout);
      // dialog_no_hp and redpacket_item map to hellouncle fields, matching their puts at indices
      // 154 and 155.
      sKeys.put("layout/dialog_no_hp_0", cn.peldarel.hellouncle.R.layout.dialog_no_hp);
      sKeys.put("layout/redpacket_item_0", cn.peldarel.hellouncle.R.layout.redpacket_item);
      sKeys.put("layout/redpacket_msg_view_layout_0", cn.peldarel.redpacket.R.layout.redpacket_msg_view_layout);
      // Last of the 157 entries. The map then holds one tag for each dense index in the
      // SparseIntArray.
      sKeys.put("layout/redpacket_red_view_layout_0", cn.peldarel.redpacket.R.layout.redpacket_red_view_layout);
    }
  }
}
