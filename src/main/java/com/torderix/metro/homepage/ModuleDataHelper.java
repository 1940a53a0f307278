/*
 * Defines the string keys of the home page modules and maps each key to an integer in a fixed
 * order.
 */
package com.torderix.metro.homepage;

import java.util.LinkedHashMap;

public class ModuleDataHelper {
    public static final String MENU_MODULE = "module_menu";
    public static final String NOTICE_MODULE = "module_notice";
    public static final String NEWS_MODULE = "module_news";
    public static final String AD_MODULE_FIRST = "module_ad_top";
    public static final String AD_MODULE_SECOND = "module_ad_bottom";
    public static final String TRAVEL_MODULE = "module_travel";
    public static final String TOP_MENU_MODULE = "module_menu_top";


    /**
     * A new map is built on each call. LinkedHashMap keeps insertion order, so iteration yields
     * the notice module first and the news module last, with values 0 to 6 in that same order.
     */
    public static LinkedHashMap<String, Integer> getWuxiModuleTypes() {
        LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();

        linkedHashMap.put(NOTICE_MODULE, 0);
        linkedHashMap.put(TOP_MENU_MODULE, 1);
        linkedHashMap.put(MENU_MODULE, 2);
        linkedHashMap.put(TRAVEL_MODULE, 3);
        linkedHashMap.put(AD_MODULE_FIRST, 4);
        linkedHashMap.put(AD_MODULE_SECOND, 5);
        linkedHashMap.put(NEWS_MODULE, 6);

        return linkedHashMap;
    }
}
