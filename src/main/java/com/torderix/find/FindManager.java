/*
 * Sets up the news H5 module: init reads "findUrl" from the config map inherited from BwtModule
 * and stores it in the static DOMAIN. A missing or empty entry throws, which stops module startup.
 * The news page address and title are static fields that any caller can read or replace.
 */
package com.torderix.find;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.modulemanager.BwtModule;

/**
 * 行闻模块：从配置中读取行闻H5地址
 */

public class FindManager extends BwtModule {
    private static final String DEFAULT_DOMAIN = "https://api.metro.example/";

    private static String DOMAIN;
    private static String LIVE_DOMAIN = "https://static.news.example/msx/static/news_lazyload/index.html";
    private static String TITLE = "行闻";

    private Context mContext;

    public static void setDomain(String domain) {
        DOMAIN = domain;
    }

    public static String getLiveDomain() {
        return LIVE_DOMAIN;
    }

    public static void setLiveDomain(String liveUrl) {
        LIVE_DOMAIN = liveUrl;
    }

    public static String getTITLE() {
        return TITLE;
    }

    public static void setTitle(String title) {
        TITLE = title;
    }


    public static String getFindUrl(String cityId){
        // For cityId "1001" this returns the current LIVE_DOMAIN followed by "?gid=1001"; a null
        // cityId gives "?gid=null".
        return LIVE_DOMAIN+"?gid="+cityId;
    }


    @Override
    public void init(Context context) {
        this.mContext = context;
        String findDomain=mConfigMap.get("findUrl");
        if(TextUtils.isEmpty(findDomain)){
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为findUrl行闻H5地址\n" +
                    "参考:[http://api.metro.example/api_h5/]");
        }
        setDomain(findDomain);
    }
}
