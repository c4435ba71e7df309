/*
 * Caches push tokens in static fields backed by shared preferences: type 3 uses its own slot,
 * while every other type shares one slot and also records the type. Getters load from preferences
 * on first use.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

public class DeviceTokenMananger {
    
    private static String token;
    
    private static String tokenKey;
    private static int tokenType;
    
    private static String getuiToken;
    
    public static int getTokenType() {
        // 0 means not loaded yet, so while the stored type is also 0 every call rereads
        // preferences.
        if(tokenType==0){
            tokenType = SharedPreferenceHelper.getInt("key_token_type");
        }
        return tokenType;
    }
    
    public static void setTokenType(int type){
        int t = SharedPreferenceHelper.getInt("key_token_type");
        // Both branches set the field; the preference is written only when the stored type is 0 or
        // differs.
        if (t==0 || t != type) {
            DeviceTokenMananger.tokenType = type;
            SharedPreferenceHelper.putInt("key_token_type", type);
        }else{
            DeviceTokenMananger.tokenType = type;
        }
    }

    public static String getToken(int type){
        if(type == 3){
            if(getuiToken==null){
                getuiToken = SharedPreferenceHelper.getString("key_token_getui");
            }
            return getuiToken;
        }else{
            if(token==null){
                token = SharedPreferenceHelper.getString("key_token");
            }
            return token;
        }
        
    }
    
    public static void setToken(int type, String token){
        if(type==3){
            DeviceTokenMananger.getuiToken = token;
            tokenKey = "key_token_getui";
        } else {
            setTokenType(type);
            DeviceTokenMananger.token = token;
            tokenKey = "key_token";
        }
        SharedPreferenceHelper.putString(tokenKey, token);
    }
}
