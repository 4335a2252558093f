/*
 * Wraps the private "conversation" SharedPreferences file behind a lazily created shared instance.
 * Reads fall back to false or the empty string when a key is missing. Writes use commit, which
 * saves synchronously and ignores its returned result.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferenceUtil {
    private SharedPreferences sharedPreferences;
    private static SharepreferenceUtil sharepreferenceUtil;
    public static String KEY_CONVERSATION_FOLD = "isFlexFold";
    public static String KEY_RECENT_FORWARD = "recentForward";
    private SharepreferenceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("conversation", Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed creates the instance. Later calls return that same instance and
     * ignore their argument.
     */
    public static SharepreferenceUtil getInstance(Context context){
        if (sharepreferenceUtil == null){
            sharepreferenceUtil = new SharepreferenceUtil(context);
        }
        return sharepreferenceUtil;
    }

    public boolean getBoolean(String key){
        return sharedPreferences.getBoolean(key,false);
    }
    public String getString(String key){
        return sharedPreferences.getString(key,"");
    }

    public void setBoolean(String key, boolean value){
        sharedPreferences.edit().putBoolean(key,value).commit();
    }

    public void setString(String key, String value){
        sharedPreferences.edit().putString(key,value).commit();
    }
}
