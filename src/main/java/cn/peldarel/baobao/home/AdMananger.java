/*
 * Keeps several usage counters for the current user (shares, font shares, random chat and phone
 * shows, and friend-finding) so they survive app restarts. The private constructor loads each
 * counter from shared preferences, and each increase method writes its counter back right after
 * incrementing it. The only way to get an instance is the lazily created singleton, so every
 * caller shares one set of counters. defaultShowCount starts at 0 with each new process because it
 * is never stored.
 */
package cn.peldarel.baobao.home;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

public class AdMananger {
    private static AdMananger instance;
    private int shareTime = 0;
    private int fontShareTime = 0;
    private int showTime = 0;
    private int randomChatShowTime = 0;
    private int randomPhoneShowTime = 0;
    public int defaultShowCount = 0;
    public int findFriendTime = 0;

    /**
     * Each counter is read under its own preference key, and a missing key gives 0 on first run.
     */
    private AdMananger() {
        shareTime = SharedPreferenceHelper.getInt("admananger_key_share_time", 0);
        fontShareTime = SharedPreferenceHelper.getInt("admananger_key_font_share_time", 0);
        showTime = SharedPreferenceHelper.getInt("admananger_key_show_time", 0);
        randomChatShowTime = SharedPreferenceHelper.getInt("admananger_random_chat_show_time", 0);
        randomPhoneShowTime = SharedPreferenceHelper.getInt("admananger_random_phone_show_time", 0);
        findFriendTime = SharedPreferenceHelper.getInt("admananger_key_find_friend_time", 0);
    }

    /**
     * Creates the instance on first call, which loads the stored counters, and returns that same
     * instance on later calls.
     */
    public static AdMananger getInstance(){
        if(instance == null)
            instance = new AdMananger();
        return instance;
    }

    /**
     * The counter is incremented before it is persisted, so the stored value always matches
     * memory; for example, a stored 3 becomes 4 in both places.
     */
    public void increaseShareTime(){
        shareTime++;
        SharedPreferenceHelper.putInt("admananger_key_share_time",shareTime);
    }

    public void increaseFontShareTime(){
        fontShareTime++;
        SharedPreferenceHelper.putInt("admananger_key_font_share_time",fontShareTime);
    }

    public void increaseRandomChatShowTime(){
        randomChatShowTime++;
        SharedPreferenceHelper.putInt("admananger_random_chat_show_time",randomChatShowTime);
    }

    public void increaseRandomPhoneShowTime(){
        randomPhoneShowTime++;
        SharedPreferenceHelper.putInt("admananger_random_phone_show_time",randomPhoneShowTime);
    }

    public void increaseFindFriendTime(){
        findFriendTime++;
        SharedPreferenceHelper.putInt("admananger_key_find_friend_time",findFriendTime);
    }
}
