/*
 * Keeps the bottom tab bar configuration in static state shared across the process: parallel lists
 * of tab names, router addresses, selected and unselected icon URIs, big-icon flags and switch
 * keys, plus the two label colors. reset fills these with built-in defaults chosen by the current
 * city id, and check calls reset when the name, router and icon list sizes disagree. saveTabModule
 * instead turns server module records into the same kinds of lists and hands them to DataUtil for
 * the current city, without touching the static fields. A screenshot listener created by
 * initScreenShot posts a CommBizEvent on each shot and is started and stopped through two static
 * wrappers.
 */
package com.torderix.metro.tabindicator;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tabindicator.util.DataUtil;
import com.torderix.metro.tabindicator.util.ScreenShotListenManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabManager {

    private static ScreenShotListenManager  mScreenShotListener;

    /**
     * Zero means no override, in which case getCityId falls back to CityManager's current city.
     */
    private static int cityId= 0;
    private static boolean needShowRideCodeGuide = false;

    public static int getCityId() {
        return cityId == 0 ? CityManager.getCurrCityId():cityId;
    }

    public static void setCityId(int cityId) {
        MainTabManager.cityId = cityId;
    }

    public static boolean isNeedShowRideCodeGuide() {
        return needShowRideCodeGuide;
    }

    public static void setNeedShowRideCodeGuide(boolean needShowRideCodeGuide) {
        MainTabManager.needShowRideCodeGuide = needShowRideCodeGuide;
    }

    /**
     * Resource ids in tab order home, news, live, mine; index i of the selected and unselected
     * arrays belongs to the same tab.
     */
    public static int[] tabIcon = {R.mipmap.tab_ic_tab_home_sel, R.mipmap.tab_ic_tab_news_sel,R.mipmap.tab_ic_tab_live_sel,R.mipmap.tab_ic_tab_mine_sel};
    public static int[] tabUnSelectIcon = {R.mipmap.tab_ic_tab_home_un, R.mipmap.tab_ic_tab_news_un,R.mipmap.tab_ic_tab_live_un, R.mipmap.tab_ic_tab_mine_un};

    /**
     * Same order as the default arrays, used by reset only when the city id is 3202.
     */
    public static int[] tabIcon_wuxi = {R.mipmap.tab_ic_tab_home_sel_wx, R.mipmap.tab_ic_tab_news_sel_wx,R.mipmap.tab_ic_tab_live_sel_wx,R.mipmap.tab_ic_tab_mine_sel_wx};
    public static int[] tabUnSelectIcon_wuxi = {R.mipmap.tab_ic_tab_home_un_wx, R.mipmap.tab_ic_tab_news_un_wx,R.mipmap.tab_ic_tab_live_un_wx, R.mipmap.tab_ic_tab_mine_un_wx};

    /**
     * These lists are read by index, so entry i of each one describes the same tab.
     */
    private  static List<String> swichNames = new ArrayList<>();
    private  static List<String> pageNameList = new ArrayList<>();
    private  static List<String> routerUrlList = new ArrayList<>();
    private  static List<String> iconSelList = new ArrayList<>();
    private  static List<String> iconUnselList = new ArrayList<>();
    private  static List<Boolean> iconIsBig = new ArrayList<>();

    private static  String selColor = "";
    private static  String unSelColor ="";

    public static List<String> getPageNameList() {
        return pageNameList;
    }

    /**
     * A null or empty argument is ignored and the previous list is kept. The list is stored by
     * reference, so later changes by the caller show through.
     */
    public static void setPageNameList(List<String> pageNames) {
        if(pageNames!=null&&!pageNames.isEmpty()){
            MainTabManager.pageNameList = pageNames;
        }
    }

    public static List<String> getRouterUrlList() {
        return routerUrlList;
    }

    public static void setRouterUrlList(List<String> routerUrlLists) {
        if(routerUrlLists!=null&&!routerUrlLists.isEmpty()){
            MainTabManager.routerUrlList = routerUrlLists;
        }

    }

    public static List<String> getIconSelList() {
        return iconSelList;
    }

    public static void setIconSelList(List<String> iconSelLists) {
        if(iconSelLists!=null&&!iconSelLists.isEmpty()){
            MainTabManager.iconSelList = iconSelLists;
        }
    }

    public static List<String> getIconUnselList() {
        return iconUnselList;
    }

    public static void setIconUnselList(List<String> iconUnselLists) {
        if(iconUnselLists!=null&&!iconUnselLists.isEmpty()){
            MainTabManager.iconUnselList = iconUnselLists;
        }
    }

    public static String getSelColor() {
        return selColor;
    }

    /**
     * Null or empty strings are ignored, keeping the current color.
     */
    public static void setSelColor(String selColors) {
        if(!TextUtils.isEmpty(selColors)){
            MainTabManager.selColor = selColors;
        }
    }

    public static String getUnSelColor() {
        return unSelColor;
    }

    public static void setUnSelColor(String unSelColors) {
        if(!TextUtils.isEmpty(unSelColors)){
            MainTabManager.unSelColor = unSelColors;
        }
    }

    public static List<Boolean> getIconIsBig() {
        return iconIsBig;
    }

    public static void setIconIsBig(List<Boolean> iconIsBig) {
        if(iconIsBig!=null&&!iconIsBig.isEmpty()){
            MainTabManager.iconIsBig = iconIsBig;
        }
    }

    public static List<String> getSwichNames() {
        return swichNames;
    }

    /**
     * Unlike the other list setters, this assigns the argument as given, including null or an
     * empty list.
     */
    public static void setSwichNames(List<String> swichNames) {
        MainTabManager.swichNames = swichNames;
    }

    /**
     * Only the name, router and two icon lists are compared; iconIsBig and swichNames are not
     * checked. For example, four names with three routers triggers reset.
     */
    public static void check(Context context){
        int sizePageName = pageNameList.size();
        int sizeRouter = routerUrlList.size();
        int sizeSelIcon = iconSelList.size();
        int sizeUnSelIcon = iconUnselList.size();

        if(sizePageName!=sizeRouter||sizePageName!=sizeSelIcon||sizePageName!=sizeUnSelIcon){
            reset(context);
        }
    }


    /**
     * Builds fresh lists rather than clearing the old ones, so a list handed out earlier by a
     * getter keeps its old contents.
     */
    public static void reset(Context context) {
        int cityId = getCityId();
        pageNameList = new ArrayList<>();
        iconSelList = new ArrayList<>();
        iconUnselList = new ArrayList<>();
        routerUrlList = new ArrayList<>();
        iconIsBig = new ArrayList<>();
        swichNames  = new ArrayList<>();

        // Names and switch keys start as four entries in home, news, live, mine order, matching
        // the icon arrays.
        pageNameList.add(context.getResources().getString(R.string.maintab_index_bottom));
        pageNameList.add(context.getResources().getString(R.string.maintab_news_bottom));
        pageNameList.add(context.getResources().getString(R.string.maintab_live_bottom));
        pageNameList.add(context.getResources().getString(R.string.maintab_mine_bottom));
        swichNames.add("home");
        swichNames.add("news");
        swichNames.add("live");
        swichNames.add("mine");
        // Any city id not matched here gets the common home router.
        if (cityId == 3202) {
            routerUrlList.add("msx://m.torderix.com/home/wuxi");
        } else if (cityId == 3501) {
            routerUrlList.add("msx://m.torderix.com/home/fuzhou");
        } else if (cityId == 2102) {
            routerUrlList.add("msx://m.torderix.com/home/dalian");
        } else if (cityId == 3601) {
            routerUrlList.add("msx://m.torderix.com/home/nanchang");
        } else if(cityId == 5301){
            routerUrlList.add("msx://m.torderix.com/home/kunming");
        } else {
            routerUrlList.add("msx://m.torderix.com/home/common");
        }

        // The second and third tabs use the same routers for every city; the fourth is again
        // chosen by city.
        routerUrlList.add("msx://m.torderix.com/find/findpage");
        routerUrlList.add("msx://m.torderix.com/live/index");
        if (cityId == 3202) {
            routerUrlList.add("msx://m.torderix.com/mine/minepage");
        } else if (cityId == 3501) {
            routerUrlList.add("msx://m.torderix.com/mine/minepagefz");
        } else if (cityId == 2102) {
            routerUrlList.add("msx://m.torderix.com/mine/minepagedl");
        }else if (cityId == 3601) {
            routerUrlList.add("msx://m.torderix.com/mine/minepagenc");
        } else if(cityId == 5301){
            routerUrlList.add("msx://m.torderix.com/mine/kunming");
        }else {
            routerUrlList.add("msx://m.torderix.com/mine/minepage");
        }
        if (cityId == 3202) {
            selColor = "#2F92FF";
            unSelColor ="#9B9B9B";
            for (int i : tabIcon_wuxi) {
                iconSelList.add("res://" + context.getPackageName() + "/" + i);
            }
            for (int i : tabUnSelectIcon_wuxi) {
                iconUnselList.add("res://" + context.getPackageName() + "/" + i);
            }
        } else {
            selColor = "#087AFA";
            unSelColor ="#A6A6A6";
            for (int i : tabIcon) {
                iconSelList.add("res://" + context.getPackageName() + "/" + i);
            }
            for (int i : tabUnSelectIcon) {
                iconUnselList.add("res://" + context.getPackageName() + "/" + i);
            }
        }
        // One flag per default tab, all false, which keeps iconIsBig the same length as the other
        // four-entry lists.
        iconIsBig.add(false);
        iconIsBig.add(false);
        iconIsBig.add(false);
        iconIsBig.add(false);

        //大连才有
        if (cityId == 2102) {
            // Inserting at index 2 shifts live and mine right, so city 2102 ends with five tabs:
            // home, news, ridecode, live, mine. Only the new tab is marked big.
            pageNameList.add(2,"乘车码");
            swichNames.add(2,"ridecode");
            routerUrlList.add(2, "msx://m.torderix.com/ridecode/indextabbar?serviceid=01");
            iconSelList.add(2,"res://" + context.getPackageName() + "/" + R.mipmap.tab_ic_tab_ridecode_sel);
            iconUnselList.add(2,"res://" + context.getPackageName() + "/" + R.mipmap.tab_ic_tab_ridecode_un);
            iconIsBig.add(2,true);
        }

        //南昌去掉第二个tab
        if (cityId == 3601) {
            // Removing index 1 from every list drops the news tab, leaving home, live, mine for
            // city 3601. The same index must go from all six lists to keep them aligned.
            pageNameList.remove(1);
            routerUrlList.remove(1);
            iconSelList.remove(1);
            iconUnselList.remove(1);
            iconIsBig.remove(1);
            swichNames.remove(1);
        }
    }

    /**
     * Module order decides tab order. Results go only to DataUtil under the current city id, and
     * the static fields read by the getters are left unchanged.
     */
    public static void saveTabModule(Context context, List<ModuleInfo> moduleInfos) {
        int cityId = getCityId();
        List<String> pageNameList = new ArrayList<>();
        List<String> routerUrlList = new ArrayList<>();
        List<String> iconSelList = new ArrayList<>();
        List<String> iconUnselList = new ArrayList<>();
        List<Boolean> iconIsBig = new ArrayList<>();
        String selColor = null;
        String unSelColor = null;


        for (ModuleInfo moduleInfo : moduleInfos) {
            String remark = moduleInfo.getRemark();

            // A missing name becomes the placeholder 未知 and a missing url an empty string, so
            // every visited module adds one entry to both lists.
            if (!TextUtils.isEmpty(moduleInfo.getModule_name())) {
                pageNameList.add(moduleInfo.getModule_name());
            } else {

                pageNameList.add("未知");
            }

            if (!TextUtils.isEmpty(moduleInfo.getModule_url())) {
                routerUrlList.add(moduleInfo.getModule_url());
            } else {
                routerUrlList.add("");
            }
            // An empty remark stops the whole loop, not just this module. Its name and router are
            // already added, so those two lists can end one entry longer than the icon lists.
            if (TextUtils.isEmpty(remark)) {
                break;
            }

            try {
                JSONObject jsonObject = new JSONObject(remark);

                // getString throws JSONException when selectImg, unSelectImg, selectColor or
                // unSelectColor is absent. The catch then skips the rest of this module, and
                // entries added before the throw stay.
                String selUrl = jsonObject.getString("selectImg");
                String unSelUrl = jsonObject.getString("unSelectImg");
                int isBig =0;
                // isBig is optional, and only the value 1 marks a big icon, so absent, 0 or 2 all
                // give false.
                if(jsonObject.has("isBig")) {
                     isBig = jsonObject.getInt("isBig");
                }
                iconIsBig.add(isBig==1);
                iconSelList.add(selUrl);
                iconUnselList.add(unSelUrl);
                // The colors are overwritten per module, so the last module whose remark parses
                // sets the saved pair. Each gains a leading #, so 087AFA becomes #087AFA.
                selColor = "#"+jsonObject.getString("selectColor");
                unSelColor = "#"+jsonObject.getString("unSelectColor");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each list or color is passed to DataUtil only if it is non-empty; an empty part is not
        // saved at all.
        if (!pageNameList.isEmpty()) {
            DataUtil.savePageName(context, pageNameList, cityId);
        }

        if (!routerUrlList.isEmpty()) {
            DataUtil.saveTabUrl(context, routerUrlList, cityId);
        }
        if (!TextUtils.isEmpty(selColor)) {
            DataUtil.saveIconColorSel(context, selColor,cityId);
        }
        if (!TextUtils.isEmpty(unSelColor)) {
            DataUtil.saveIconColorUnsel(context, unSelColor,cityId);
        }
        if (!iconSelList.isEmpty()) {
            DataUtil.saveIconSel(context, iconSelList,cityId);
        }

        if (!iconUnselList.isEmpty()) {
            DataUtil.saveIconUnSel(context, iconUnselList,cityId);
        }
        if (!iconIsBig.isEmpty()) {
            DataUtil.saveIconIsBig(context, iconIsBig,cityId);
        }
    }

    /**
     * 截屏监听
     */
    public static void initScreenShot(Context context){
        // Stored in the static field so the start and stop wrappers can reach it; calling this
        // again replaces that reference.
        mScreenShotListener = ScreenShotListenManager.newInstance(context);
        mScreenShotListener.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        // 截屏时要做的事
                        EventBus.getDefault().post(new CommBizEvent("ScreenShot",""));
                    }
                }
        );
    }

    /**
     * Does nothing if initScreenShot has not run yet, so init must come before start and stop.
     */
    public static void startScreenShotListener(){
        if(mScreenShotListener!=null){
            mScreenShotListener.startListen();
        }
    }

    public static void stopScreenShotListener(){
        if(mScreenShotListener!=null){
            mScreenShotListener.stopListen();
        }
    }
}
