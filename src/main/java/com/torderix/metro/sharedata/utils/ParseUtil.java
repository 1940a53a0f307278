/*
 * Converts a BwtUserInfo to and from JSON with Gson, creating a new Gson instance on each call.
 */
package com.torderix.metro.sharedata.utils;

import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.google.gson.Gson;

/**
 * @Description: json工具类
 */
public class ParseUtil {

    public static String userToJson(BwtUserInfo userInfo) {
        String result = null;
        // A null user returns null straight away, without calling Gson.
        if (userInfo == null) {
            return null;
        }
        Gson gson = new Gson();
        result = gson.toJson(userInfo);
        return result;
    }

    public static BwtUserInfo jsonToUserInfo(String userJson){
        BwtUserInfo result = null;
        Gson gson = new Gson();
        try {
            // Malformed JSON is caught and printed, so the caller gets null instead of an
            // exception.
            result = gson.fromJson(userJson, BwtUserInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
