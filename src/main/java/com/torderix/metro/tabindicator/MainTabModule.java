/*
 * Sets up the bottom tab bar module from its config map: the debug flag, page routers, invite and
 * business URLs, and the find, live and activity domains. initTab builds six parallel lists
 * (titles, switch names, routes, selected and unselected icons, big-icon flags) and two colors. It
 * takes these from DataUtil for the current city id, falls back to built-in per-city defaults, and
 * hands the result to MainTabManager. init registers the module with EventBus so onLanguageChange
 * can rebuild the tabs in the new locale. init throws unless the config holds apiDomain,
 * apiH5ServerModulePath and xiaobuCityLiveDomain.
 */
package com.torderix.metro.tabindicator;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.metro.sharedata.event.LanguageChangeEvent;
import com.torderix.metro.tabindicator.util.DataUtil;
import com.torderix.modulemanager.BwtModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabModule extends BwtModule{

    /**
     * Kept from init; initTab uses it for the icon package name, and the language handler uses it
     * to build a localized context.
     */
    private Context mContext;
    private final static String homePageRouter = "msx://m.torderix.com/home/common";
    private final static String findPageRouter = "msx://m.torderix.com/find/findpage";
    private final static String livePageRouter = "msx://m.torderix.com/live/index";
    private final static String minePageRouter = "msx://m.torderix.com/mine/minepage";

    /**
     * The %1$s placeholder is not formatted here; the pattern is only appended to a domain in
     * init.
     */
    private final static String InviteUrl = "api_h5/invite/%1$s/invitePortol.html";
    private final static String LinkUrl = "api_h5/invite/%1$s/invite.html";
    /**
     * Mutable static defaults; init replaces both through the setters below, so callers reading
     * them before init get these values.
     */
    private static String LIVE_DOMAIN = "https://cdn.example/msx/static/news_bwt_lazyload/index.html";
    private static String ACTIVITY_DOMAIN = "https://cdn.example/wxmsx/trial-life-sc/trial-life.html";
    @Override
    public void init(Context context) {
        mContext = context;
        // Only the exact string "true" enables debug; a missing key or any other value means
        // release.
        boolean isDebug = "true".equals(mConfigMap.get("debug"));//应用在的调试环境
        ConstantsUtils.getInstance().setDebug(isDebug);
        ApiContants.setHomePageRouter(homePageRouter);
        ApiContants.setFindDomain(findPageRouter);
        ApiContants.setLivePageRouter(livePageRouter);
        ApiContants.setMinePageRouter(minePageRouter);
        // The city id must be set before initTab, which reads it back from MainTabManager; a
        // non-numeric value is ignored and the earlier id stays.
        String cityId = mConfigMap.get("cityId");
        if(!TextUtils.isEmpty(cityId)) {
            try {
                MainTabManager.setCityId(Integer.parseInt(cityId));
            } catch (Exception e) {}
        }
        initTab(context);
        EventBus.getDefault().register(this);
        // URLs are built for both environments, but only the one matching isDebug is stored, and
        // only when that environment's domain key is non-empty.
        String mineInviteUrlRelease = mConfigMap.get("apiDomain") + InviteUrl;
        String mineInviteUrlDebug = mConfigMap.get("apiDomainDebug") + InviteUrl;

        String mineLinkUrlRelease = mConfigMap.get("apiDomain") + LinkUrl;
        String mineLinkUrlDebug = mConfigMap.get("apiDomainDebug") + LinkUrl;

        String business = mConfigMap.get("busiApiDomainDebug");
        String businessRelease = mConfigMap.get("busiApiDomain");
        if(!TextUtils.isEmpty(mConfigMap.get(isDebug?"apiDomainDebug":"apiDomain"))) {
            ConstantsUtils.getInstance().setInviteUrl(isDebug?mineInviteUrlDebug:mineInviteUrlRelease);
        }
        if(!TextUtils.isEmpty(mConfigMap.get(isDebug?"apiDomainDebug":"apiDomain"))){
            ConstantsUtils.setInviteUrlLink(isDebug?mineLinkUrlDebug:mineLinkUrlRelease);
        }
        // Debug and release business URLs are stored independently, each only when its own key is
        // present.
        if (!TextUtils.isEmpty(business)) {
            ConstantsUtils.getInstance().setMineBusinessDebugUrl(business);
        }
        if (!TextUtils.isEmpty(businessRelease)) {
            ConstantsUtils.getInstance().setMineBusinessReleaseUrl(businessRelease);
        }

        String liveDomain = mConfigMap.get("xiaobuCityLiveDomain");
        // Built before the check below; once the check passes, setFindDomain replaces the find
        // router set earlier in this method with this H5 domain.
        String domain = mConfigMap.get("apiDomain") + mConfigMap.get("apiH5ServerModulePath") ;

        if (TextUtils.isEmpty(mConfigMap.get("apiDomain")) || mConfigMap.get("apiH5ServerModulePath") == null){
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为findUrl行闻H5地址\n参考:[http://api.example/api_h5/]");
        }
        ApiContants.setFindDomain(domain);
        if (TextUtils.isEmpty(liveDomain)){
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为xiaobuCityLiveDomain行闻地址]");
        }
        // Both setters take the live domain and append their own fixed page path, so the activity
        // URL shares the live domain's host.
        setLiveDomain(liveDomain);
        setCityActivityDomain(liveDomain);
    }

    /**
     * Lists are parallel: entry i of each list describes tab i. With no DataUtil data, each
     * fallback gives four tabs (home, news, live, mine).
     */
    private void initTab(Context context) {
        int cityId = MainTabManager.getCityId();
        List<String> titles = DataUtil.getPageName(context,cityId);
        List<String> urlLst = DataUtil.getTabUrl(context,cityId);
        List<String> iconRes = DataUtil.getIconSel(context,cityId);
        List<String> iconResUn = DataUtil.getIconUnSel(context,cityId);
        List<Boolean> bolBig = DataUtil.getIconIsBig(context,cityId);
        List<String> pageNames = new ArrayList<>();
        String selColor = DataUtil.getIconColorSel(context,cityId);
        String unColor = DataUtil.getIconColorUnsel(context,cityId);
        // Fallback titles come from string resources, so a context carrying the new locale yields
        // translated titles.
        if (titles == null || titles.isEmpty()){
            titles = new ArrayList<>();
            titles.add(context.getResources().getString(R.string.maintab_index_bottom));
            titles.add(context.getResources().getString(R.string.maintab_news_bottom));
            titles.add(context.getResources().getString(R.string.maintab_live_bottom));
            titles.add(context.getResources().getString(R.string.maintab_mine_bottom));
        }
        // pageNames starts empty on every call, so these four switch names are always used before
        // the city-specific edits below.
        if (pageNames.isEmpty()){
            pageNames.add("home");
            pageNames.add("news");
            pageNames.add("live");
            pageNames.add("mine");
        }
        // In the fallback routes, only the home and mine routes depend on the city id; the find
        // and live routes are the same for every city.
        if (urlLst == null || urlLst.isEmpty()){
            urlLst = new ArrayList<>();
            if(cityId == 3202) {
                urlLst.add("msx://m.torderix.com/home/wuxi");
            }else if(cityId == 3501){
                urlLst.add("msx://m.torderix.com/home/fuzhou");
            }else if (cityId == 2102){
                urlLst.add("msx://m.torderix.com/home/dalian");
            }else if (cityId == 3601){
                urlLst.add("msx://m.torderix.com/home/nanchang");
            }else if (cityId == 5301){
                urlLst.add("msx://m.torderix.com/home/kunming");
            } else {
                urlLst.add("msx://m.torderix.com/home/common");
            }
            urlLst.add("msx://m.torderix.com/find/findpage");
            urlLst.add("msx://m.torderix.com/live/index");
            if(cityId == 3202) {
                urlLst.add("msx://m.torderix.com/mine/minepage");
            }else if(cityId == 3501){
                urlLst.add("msx://m.torderix.com/mine/minepagefz");
            }else if (cityId == 2102){
                urlLst.add("msx://m.torderix.com/mine/minepagedl");
            }else if (cityId == 3601){
                urlLst.add("msx://m.torderix.com/mine/minepagenc");
            }else if (cityId == 5301){
                urlLst.add("msx://m.torderix.com/mine/kunming");
            } else {
                urlLst.add("msx://m.torderix.com/mine/minepage");
            }
        }
        if (iconRes == null || iconRes.isEmpty()){
            iconRes = new ArrayList<>();
            if(cityId == 3202) {
                for (int id : MainTabManager.tabIcon_wuxi){
                    iconRes.add("res://" + mContext.getPackageName()+"/"+id);
                }
            }else {
                for (int id : MainTabManager.tabIcon){
                    iconRes.add("res://" + mContext.getPackageName()+"/"+id);
                }
            }
        }
        if (iconResUn == null || iconResUn.isEmpty()){
            iconResUn = new ArrayList<>();
            if(cityId == 3202) {
                for (int id : MainTabManager.tabUnSelectIcon_wuxi){
                    iconResUn.add("res://" + mContext.getPackageName()+"/"+id);
                }
            }else {
                for (int id : MainTabManager.tabUnSelectIcon){
                    iconResUn.add("res://" + mContext.getPackageName()+"/"+id);
                }
            }
        }
        // Default flags: none of the four fallback icons is drawn large.
        if (bolBig == null || bolBig.isEmpty()){
            bolBig = new ArrayList<>();
            bolBig.add(false);
            bolBig.add(false);
            bolBig.add(false);
            bolBig.add(false);
        }
        // Colors fall back per city only when DataUtil returns an empty value.
        if(TextUtils.isEmpty(selColor)){
            if(cityId == 3202) {
                selColor = "#2F92FF";
            }else if (cityId == 3601){
                selColor = "#459FFF";
            } else {
                selColor = "#087AFA";
            }
        }
        if(TextUtils.isEmpty(unColor)){
            if(cityId == 3202) {
                unColor = "#9B9B9B";
            }else  if (cityId == 3601){
                unColor = "#B3B3B3";
            } else {
                unColor = "#A6A6A6";
            }
        }
        // For city 2102, a ride-code tab is inserted at index 2 of every list that has fewer than
        // five entries. For example, the four default tabs become home, news, ride code, live and
        // mine. Its flag is true, so this icon is drawn large.
        if(cityId == 2102){
            if (titles.size()<5)
                titles.add(2,"乘车码");
            if (pageNames.size()<5)
                pageNames.add(2,"ridecode");
            if (urlLst.size()<5)
                urlLst.add(2,"msx://m.torderix.com/ridecode/indextabbar?serviceid=01");
            if (iconRes.size()<5)
                iconRes.add(2,"res://" + context.getPackageName() + "/" + R.mipmap.tab_ic_tab_ridecode_sel);
            if (iconResUn.size()<5)
                iconResUn.add(2,"res://" + context.getPackageName() + "/" + R.mipmap.tab_ic_tab_ridecode_un);
            if (bolBig.size()<5)
                bolBig.add(2,true);
        }
        // For city 3601, index 1 is removed from every list, so the four defaults leave home, live
        // and mine. Each list needs at least two entries or remove throws
        // IndexOutOfBoundsException.
        if(cityId == 3601){
            titles.remove(1);
            pageNames.remove(1);
            urlLst.remove(1);
            iconRes.remove(1);
            iconResUn.remove(1);
            bolBig.remove(1);
        }
        // MainTabManager receives the lists together, so they must keep equal lengths after the
        // edits above.
        MainTabManager.setPageNameList(titles);
        MainTabManager.setSwichNames(pageNames);
        MainTabManager.setRouterUrlList(urlLst);
        MainTabManager.setIconSelList(iconRes);
        MainTabManager.setIconUnselList(iconResUn);
        MainTabManager.setSelColor(selColor);
        MainTabManager.setUnSelColor(unColor);
        MainTabManager.setIconIsBig(bolBig);

    }
    /**
     * 切换语言后（语言已保存），按新语言重建底部tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLanguageChange(LanguageChangeEvent event) {
        // MAIN_ORDERED queues the rebuild on the main thread. If initLocale returns null, the
        // stored context is used instead.
        Context context = LocaleUtil.initLocale(mContext);
        initTab(context == null ? mContext : context);
    }

    private static void setLiveDomain(String liveDomain){
        LIVE_DOMAIN = liveDomain + "msx/static/news_bwt_lazyload/index.html";
    }

    /**
     * The gid is appended as the only query parameter; for example, gid "12" gives LIVE_DOMAIN +
     * "?gid=12".
     */
    public static String getFindUrl(String gid) {
        return LIVE_DOMAIN + "?gid=" + gid;
    }
    public static String getCityActivityUrl(){
        return ACTIVITY_DOMAIN;
    }
    private static void setCityActivityDomain(String activityDomain){
        ACTIVITY_DOMAIN = activityDomain + "wxmsx/trial-life-sc/trial-life.html";
    }

}
